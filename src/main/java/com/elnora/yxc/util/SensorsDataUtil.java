/*
 * Wraps the Sensors Data analytics SDK. It registers properties sent with every event and tracks a
 * first-install event, the login input events and the login itself. It also bridges an X5 WebView
 * and reads the anonymous id. Every method goes through SensorsDataAPI.sharedInstance(), so the
 * SDK must be initialized before any of them runs.
 */
package com.elnora.yxc.util;

import android.text.TextUtils;

import com.soldevel.common.util.MMKVHelper;
import com.elnora.yxc.MyApplication;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsDataUtil {

    /**
     * 注册公共属性
     */
    public static void registerSuperProperties() {
        try {
            JSONObject superProperties = new JSONObject();
            // Super properties are attached to every later tracked event, so this should run
            // before the first track call.
            superProperties.put("productCode", "custom");
            superProperties.put("channeSCode", ChannelUtil.CHANNEL_ID);
            SensorsDataAPI.sharedInstance().registerSuperProperties(superProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报安装渠道
     */
    public static void trackInstallEvent() {
        boolean isReadPrivacy = MMKVHelper.getBoolean("isReadPrivacy", false);
        //是否阅读过隐私协议
        if (!isReadPrivacy) {
            // Without the stored isReadPrivacy flag nothing is read or sent, and the event is lost
            // unless this is called again after consent.
            return;
        }
        final String macInfo = DeviceInfoUtil.getMacInfo();
        final String androidId = DeviceInfoUtil.getAndroidId(MyApplication.getContext());
        final String channelCode = ChannelUtil.CHANNEL_ID;

        JSONObject properties = new JSONObject();
        try {
            properties.put("channel_s_code", channelCode);
            properties.put("android_id", androidId);
            properties.put("mac_address", macInfo);
            SensorsDataAPI.sharedInstance().track("FirstInstall", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录账号输入
     */
    public static void trackLoginAccountInputEvent() {
        SensorsDataAPI.sharedInstance().track("AppLoginAccountInput");
    }

    /**
     * 记录密码输入
     */
    public static void trackLoginPasswordInputEvent() {
        SensorsDataAPI.sharedInstance().track("AppLoginPasswordInput");
    }

    /**
     * 记录登录以及账号ID
     */
    public static void trackLoginEvent(String userId) {
        SensorsDataAPI.sharedInstance().login(userId);
        // flush sends queued events right away instead of waiting for the SDK's batching.
        SensorsDataAPI.sharedInstance().flush();
    }

    //打通X5 WebView的数据采集
    public static void showUpX5WebView(Object webView, boolean isX5Kernel) {
        SensorsDataAPI.sharedInstance().showUpX5WebView(webView, isX5Kernel);
    }

    /**
     * 获取匿名ID
     */
    public static String getAnonymousId() {
        String anonymousId = SensorsDataAPI.sharedInstance().getAnonymousId();
        if (TextUtils.isEmpty(anonymousId)) {
            // The fallback UUID is not stored, so two calls made while the SDK id is empty return
            // different values.
            anonymousId = UUID.randomUUID().toString();
        }
        return anonymousId;
    }


}
