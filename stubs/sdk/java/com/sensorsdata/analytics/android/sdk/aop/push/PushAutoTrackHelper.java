/*
 * Stand-in for the Sensors Data analytics SDK's push tracking (no registry serves it): each push
 * event it hears is written to the log.
 */
package com.sensorsdata.analytics.android.sdk.aop.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

/**
 * Each hook writes one log line and ignores its other arguments: onNotify logs only the id, and
 * the broadcast hooks log only the intent.
 */
public class PushAutoTrackHelper {

    public static void onGeTuiReceiveMessageData(Object gtTransmitMessage) {
        Log.i(SensorsDataAPI.TAG, "onGeTuiReceiveMessageData: " + gtTransmitMessage);
    }

    public static void onGeTuiNotificationClicked(Object gtNotificationMessage) {
        Log.i(SensorsDataAPI.TAG, "onGeTuiNotificationClicked: " + gtNotificationMessage);
    }

    public static void hookIntentGetBroadcast(Context context, int requestCode, Intent intent, int flags) {
        Log.i(SensorsDataAPI.TAG, "hookIntentGetBroadcast: " + intent);
    }

    public static void hookPendingIntentGetBroadcast(PendingIntent pendingIntent, Context context, int requestCode, Intent intent, int flags) {
        Log.i(SensorsDataAPI.TAG, "hookPendingIntentGetBroadcast: " + intent);
    }

    public static void onNotify(NotificationManager manager, int id, Notification notification) {
        Log.i(SensorsDataAPI.TAG, "onNotify: id=" + id);
    }

    public static void onBroadcastReceiver(BroadcastReceiver receiver, Context context, Intent intent) {
        Log.i(SensorsDataAPI.TAG, "onBroadcastReceiver: " + intent);
    }
}
