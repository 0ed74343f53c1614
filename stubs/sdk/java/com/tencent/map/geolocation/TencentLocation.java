/*
 * Stand-in for the Tencent location SDK's fix (no registry serves the SDK).
 */
package com.tencent.map.geolocation;

public interface TencentLocation {

    int ERROR_OK = 0;

    double getLatitude();

    double getLongitude();

    String getAddress();
}
