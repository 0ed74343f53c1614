/*
 * Stand-in for the Tencent location SDK's request (no registry serves the SDK).
 */
package com.tencent.map.geolocation;

public class TencentLocationRequest {

    private long interval;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    /**
     * Kept but never read here; the real SDK repeats updates at this interval.
     */
    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

}
