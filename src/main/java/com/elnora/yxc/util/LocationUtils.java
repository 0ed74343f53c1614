/*
 * Makes one location request through the Tencent location SDK and passes the result to
 * MainActivity as a JSON string. getLocation keeps the activity weakly, creates the manager once
 * and registers the listener. The listener unregisters itself on its first callback, so the
 * 10-second interval never yields a second fix. It then either builds JSON with latitude,
 * longitude and detailLocation, or shows a toast with the failure reason.
 */
package com.elnora.yxc.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.soldevel.common.util.ToastUtil;
import com.elnora.yxc.MainActivity;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class LocationUtils {

    private final String TAG = LocationUtils.class.getSimpleName();

    /**
     * Held weakly so a pending request does not keep the activity alive. Each getLocation call
     * replaces it.
     */
    private WeakReference<Activity> activity;

    TencentLocationManager locationManager = null;

    private final TencentLocationListener listener = new TencentLocationListener() {
        @Override
        public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
            // Runs before any result handling, so every callback, success or failure, ends the
            // updates.
            removeLocationListener();
            if (error == TencentLocation.ERROR_OK) {
                final double latitude = tencentLocation.getLatitude();
                final double longitude = tencentLocation.getLongitude();
                final String address = tencentLocation.getAddress();
                Log.d(TAG, "onLocationChanged: address=" + address);
                final Activity activity_ = activity.get();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("latitude", latitude);
                    jsonObject.put("longitude", longitude);
                    jsonObject.put("detailLocation", TextUtils.isEmpty(address) ? "" : address);
                    // A collected activity gives null, which fails instanceof, so the location is
                    // dropped without a toast.
                    if (activity_ instanceof MainActivity) {
                        ((MainActivity) activity_).locationCallback(jsonObject.toString());
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onLocationChanged: 获取经纬度异常:Exception");
                    ToastUtil.toast("定位异常：" + e.getMessage());
                }
            } else {
                Log.d(TAG, "onLocationChanged: 定位失败=" + reason);
                ToastUtil.toast("定位失败：" + reason);
            }
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {

        }
    };

    public void getLocation(Activity activity) {
        this.activity = new WeakReference<>(activity);
        if (locationManager == null) {
            locationManager = TencentLocationManager.getInstance(activity);
        }
        TencentLocationRequest locationRequest = TencentLocationRequest.create().setInterval(10000);//每10秒定位一次
        // resultCode is only logged; nothing here reacts to a failed request.
        int resultCode = locationManager.requestLocationUpdates(locationRequest, listener);
        Log.d("TAG", "getLocation: resultCode=" + resultCode);
    }

    private void removeLocationListener() {
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
        }
    }
}
