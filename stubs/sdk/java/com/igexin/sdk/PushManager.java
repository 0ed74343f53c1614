/*
 * Stand-in for the Getui push SDK's PushManager (no registry serves the SDK). When an intent
 * service is registered after initialise, it makes one instance of that service and hands it a
 * client id, made once per install and kept in the app's preferences, on the main thread, as the
 * real SDK does after registering with its server. Push can be turned off and is on again after
 * the next initialise.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushManager {

    private static final String PREFS = "getui_stub";
    private static final String KEY_CLIENT_ID = "clientId";
    private static final String KEY_PUSH_ON = "pushOn";
    private static final PushManager INSTANCE = new PushManager();

    private boolean initialized;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends PushService> userPushService) {
        initialized = true;
        prefs(context).edit().putBoolean(KEY_PUSH_ON, true).apply();
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        if (!initialized || !isPushTurnedOn(context)) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        final String clientId = clientId(appContext);
        final GTIntentService service;
        try {
            service = serviceClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> service.onReceiveClientId(appContext, clientId));
    }

    public boolean isPushTurnedOn(Context context) {
        return prefs(context).getBoolean(KEY_PUSH_ON, false);
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean(KEY_PUSH_ON, false).apply();
    }

    /**
     * The client id of this install; made on first use and kept.
     */
    private String clientId(Context context) {
        SharedPreferences prefs = prefs(context);
        String clientId = prefs.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, clientId).apply();
        }
        return clientId;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
