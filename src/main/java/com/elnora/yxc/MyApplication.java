/*
 * Sets up the process-wide helpers once when the process starts, then starts the push SDK with its
 * init and intent services.
 */
package com.elnora.yxc;

import android.app.Application;
import android.content.Context;

import com.elnora.yxc.push.GetuiInitPushService;
import com.elnora.yxc.push.GetuiIntentService;
import com.elnora.yxc.util.SensorsDataUtil;
import com.igexin.sdk.PushManager;
import com.soldevel.common.util.MMKVHelper;
import com.soldevel.common.util.ToastUtil;
import com.soldevel.upgrade.UpgradeManager;

public class MyApplication extends Application {

    /**
     * Set in onCreate and null before that.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // MMKVHelper and ToastUtil keep static state set here, so their methods only work after
        // these calls.
        MMKVHelper.init(this);
        ToastUtil.init(this);
        // Registering here lets the tracker see every Activity from the first one resumed.
        UpgradeManager.init(this);
        SensorsDataUtil.registerSuperProperties();
        // 初始化个推，收到 clientId 后在 GetuiIntentService 中绑定推送
        PushManager.getInstance().initialize(this, GetuiInitPushService.class);
        PushManager.getInstance().registerPushIntentService(this, GetuiIntentService.class);
    }
}
