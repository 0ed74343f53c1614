/*
 * Stand-in for the Sensors Data analytics SDK (no registry serves it): each tracked event, login
 * and super property set is written to the log instead of being uploaded.
 */
package com.sensorsdata.analytics.android.sdk;

import android.util.Log;

import org.json.JSONObject;

public class SensorsDataAPI {

    public static final String TAG = "SensorsDataAPI";
    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    private String anonymousId;

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public void registerSuperProperties(JSONObject superProperties) {
        Log.i(TAG, "registerSuperProperties: " + superProperties);
    }

    public void track(String eventName) {
        Log.i(TAG, "track: " + eventName);
    }

    public void track(String eventName, JSONObject properties) {
        Log.i(TAG, "track: " + eventName + " " + properties);
    }

    public void login(String loginId) {
        Log.i(TAG, "login: " + loginId);
    }

    public void flush() {
        Log.i(TAG, "flush");
    }

    /**
     * Always null in this stub; the real SDK generates an anonymous id.
     */
    public void showUpX5WebView(Object webView, boolean isSupportJellyBean) {
        Log.i(TAG, "showUpX5WebView: " + webView);
    }

    public String getAnonymousId() {
        return anonymousId;
    }
}
