/*
 * Hosts the web home page in a full-screen WebView and registers itself as the script object
 * android, so the page can report login and logout, set the brand id and voice switches, and ask
 * for a location. On first launch a privacy dialog sits over the page: agreeing stores the flag
 * and records the install, and refusing finishes the Activity. Login data goes to AuthHelper, and
 * push binding reads the brand id and client id kept in MMKVHelper.
 */
package com.elnora.yxc;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnora.yxc.push.GetuiIntentService;
import com.elnora.yxc.push.NotificationUtils;
import com.elnora.yxc.push.PushHelper;
import com.elnora.yxc.util.AuthHelper;
import com.elnora.yxc.util.FitsKeyboard;
import com.elnora.yxc.util.LocationUtils;
import com.elnora.yxc.util.SensorsDataUtil;
import com.elnora.yxc.util.UpgradeUtil;
import com.elnora.yxc.web.WebActivity;
import com.soldevel.common.dialog.BaseDialog;
import com.soldevel.common.dialog.PrivacyDialog;
import com.soldevel.common.util.MMKVHelper;
import com.soldevel.network.entity.LoginResult;
import com.soldevel.network.util.JacksonEngine;

import java.util.Arrays;

/**
 * 首页：WebView 显示网页版首页，首次启动弹出隐私协议
 */
public class MainActivity extends Activity {

    /**
     * While this key is absent or false, the privacy dialog appears on every launch.
     */
    public static final String KEY_READ_PRIVACY = "isReadPrivacy";

    /**
     * 域名根，不含末尾斜杠
     */
    private static final String HOST = BuildConfig.BASE_URL.substring(0, BuildConfig.BASE_URL.length() - 5);
    /**
     * HOST drops the last 5 characters of BASE_URL, so it assumes a base ending in /api/; every
     * page here lives under /manage/ on that root.
     */
    public static final String HOME_URL = HOST + "/manage/";
    private static final String SERVICE_URL = HOST + "/manage/pages/agreement/service";
    private static final String PRIVACY_URL = HOST + "/manage/pages/agreement/privacy";
    private static final int REQ_LOCATION = 1;

    private WebView webView;
    private final LocationUtils locationUtils = new LocationUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Registered before loadUrl so the page can call these methods from its first load; only
        // methods marked @JavascriptInterface are reachable from script.
        webView.addJavascriptInterface(this, "android");
        new FitsKeyboard(webView, getWindow()).enable(null, null);
        webView.loadUrl(HOME_URL);

        if (!MMKVHelper.getBoolean(KEY_READ_PRIVACY, false)) {
            showPrivacyDialog();
        }
        // Runs on every launch, passing a null login result when nobody is logged in.
        new UpgradeUtil().checkUpgrade(null, false, AuthHelper.getLoginResult());
    }

    private void showPrivacyDialog() {
        // Back and outside taps can't cancel it; disagreeing leaves the flag unset, so the dialog
        // returns on the next launch.
        PrivacyDialog dialog = new PrivacyDialog.Builder(this)
                .setTitle("服务协议和隐私政策")
                .setAPP_SERVICE_URL(SERVICE_URL)
                .setAPP_PRIVACY(PRIVACY_URL)
                .setNegativeText("不同意")
                .setPositiveText("同意")
                .setCancelableType(BaseDialog.CANCELABLE_NONE)
                .setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
                    @Override
                    public void onPositive() {
                        MMKVHelper.putBoolean(KEY_READ_PRIVACY, true);
                        SensorsDataUtil.trackInstallEvent();
                    }

                    @Override
                    public void onNegative() {
                        finish();
                    }
                })
                .build();
        dialog.setOnLinkUrlListener((title, url) -> WebActivity.start2(this, url, true));
        dialog.show();
    }

    /**
     * 网页请求定位，结果经 locationCallback 回传；没有定位权限时先申请
     */
    @JavascriptInterface
    public void getLocation() {
        // Bridge calls arrive off the main thread, so the permission check and request are posted
        // to the UI thread.
        runOnUiThread(() -> {
            // Either fine or coarse permission is enough to locate at once; fine location is
            // requested only when both are missing.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQ_LOCATION);
            } else {
                locationUtils.getLocation(this);
            }
        });
    }

    /**
     * 无论是否授权都去定位，拒绝时由 LocationUtils 提示定位失败
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQ_LOCATION) {
            locationUtils.getLocation(this);
        }
    }

    /**
     * 网页登录后传入登录信息 JSON：保存为已登录，记录登录并绑定推送
     */
    @JavascriptInterface
    public void login(String loginJson) {
        // Null or malformed JSON makes fromJson return null, and the call does nothing.
        LoginResult loginResult = JacksonEngine.fromJson(loginJson, LoginResult.class);
        if (loginResult == null) {
            return;
        }
        loginResult.setLogin(true);
        AuthHelper.saveLoginResult(loginResult);
        SensorsDataUtil.trackLoginEvent(loginResult.getDbid() + "");
        // Uses the brand id that setBrandId last stored and the client id under KEY_CID; either
        // may still be null here.
        PushHelper.bindPush(MMKVHelper.getString(GetuiIntentService.KEY_BRAND_ID, null),
                MMKVHelper.getString(GetuiIntentService.KEY_CID, null));
    }

    /**
     * 网页退出登录：解绑推送后清除登录信息
     */
    @JavascriptInterface
    public void logout() {
        PushHelper.clearPush();
        AuthHelper.saveLoginResult(null);
    }

    @JavascriptInterface
    public void setBrandId(String brandId) {
        MMKVHelper.putString(GetuiIntentService.KEY_BRAND_ID, brandId);
    }

    /**
     * 网页的语音提醒开关，key 为 NotificationUtils 中的 VOICE_* 之一
     */
    @JavascriptInterface
    public void setVoice(String key, boolean enabled) {
        // Any other key is ignored, so only these three boolean preferences can be written from
        // the page.
        if (Arrays.asList(NotificationUtils.VOICE_CUSTOMER_ORDER, NotificationUtils.VOICE_MEMBER_ORDER,
                NotificationUtils.VOICE_BUSINESS_OPPORTUNITY).contains(key)) {
            MMKVHelper.putBoolean(key, enabled);
        }
    }

    /**
     * 把定位结果 JSON 交给网页的 locationCallback
     */
    public void locationCallback(String json) {
        // The JSON is spliced in as a script argument, e.g. {"lat":1} runs
        // locationCallback({"lat":1}), so it must be a valid JavaScript expression.
        webView.evaluateJavascript("locationCallback(" + json + ")", null);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
