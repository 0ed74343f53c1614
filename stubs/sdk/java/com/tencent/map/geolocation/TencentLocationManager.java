/*
 * Stand-in for the Tencent location SDK's manager (no registry serves the SDK). It answers a
 * request once, on the main thread, with the last fix of Android's LocationManager (GPS, then
 * network), or with an error code and reason when the app holds no location permission or there
 * is no fix. It does no reverse geocoding, so the address is empty.
 */
package com.tencent.map.geolocation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class TencentLocationManager {

    /** No fix is known to the system. */
    public static final int ERROR_NO_FIX = 404;
    /** The app may not read the location. */
    public static final int ERROR_PERMISSION = 2;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<TencentLocationListener> listeners = new HashSet<>();

    private TencentLocationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Each call makes a new manager, unlike the real SDK's single instance, so removeUpdates only
     * cancels requests made on the same instance.
     */
    public static TencentLocationManager getInstance(Context context) {
        return new TencentLocationManager(context);
    }

    /**
     * Returns 0 once the request is taken; the answer follows on the main thread.
     */
    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        listeners.add(listener);
        handler.post(() -> {
            if (!listeners.contains(listener)) {
                return;
            }
            if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                listener.onLocationChanged(null, ERROR_PERMISSION, "no location permission");
                return;
            }
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (fix == null) {
                listener.onLocationChanged(null, ERROR_NO_FIX, "no location fix");
                return;
            }
            final Location location = fix;
            listener.onLocationChanged(new TencentLocation() {
                @Override
                public double getLatitude() {
                    return location.getLatitude();
                }

                @Override
                public double getLongitude() {
                    return location.getLongitude();
                }

                @Override
                public String getAddress() {
                    return "";
                }
            }, TencentLocation.ERROR_OK, "OK");
        });
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        listeners.remove(listener);
    }
}
