/*
 * Stand-in for the Getui push SDK's PushService (no registry serves the SDK). The real SDK runs
 * its push connection in this service; here it is a plain service that does nothing.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
