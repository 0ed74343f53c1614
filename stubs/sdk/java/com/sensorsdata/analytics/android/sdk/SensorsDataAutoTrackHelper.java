/*
 * Stand-in for the Sensors Data analytics SDK's click tracking (no registry serves it): each
 * tracked click is written to the log.
 */
package com.sensorsdata.analytics.android.sdk;

import android.util.Log;
import android.view.View;

public class SensorsDataAutoTrackHelper {

    public static void trackViewOnClick(View view) {
        Log.i(SensorsDataAPI.TAG, "trackViewOnClick: " + view);
    }
}
