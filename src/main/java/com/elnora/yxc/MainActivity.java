package com.elnora.yxc;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnora.yxc.util.AuthHelper;
import com.elnora.yxc.util.FitsKeyboard;
import com.elnora.yxc.util.LocationUtils;
import com.elnora.yxc.util.SensorsDataUtil;
import com.elnora.yxc.util.UpgradeUtil;
import com.elnora.yxc.web.WebActivity;
import com.soldevel.common.dialog.BaseDialog;
import com.soldevel.common.dialog.PrivacyDialog;
import com.soldevel.common.util.MMKVHelper;

/**
 * 首页：WebView 显示网页版首页，首次启动弹出隐私协议
 */
public class MainActivity extends Activity {

    public static final String KEY_READ_PRIVACY = "isReadPrivacy";

    /**
     * 域名根，不含末尾斜杠
     */
    private static final String HOST = BuildConfig.BASE_URL.substring(0, BuildConfig.BASE_URL.length() - 5);
    public static final String HOME_URL = HOST + "/manage/";
    private static final String SERVICE_URL = HOST + "/manage/pages/agreement/service";
    private static final String PRIVACY_URL = HOST + "/manage/pages/agreement/privacy";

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
        webView.addJavascriptInterface(this, "android");
        new FitsKeyboard(webView, getWindow()).enable(null, null);
        webView.loadUrl(HOME_URL);

        if (!MMKVHelper.getBoolean(KEY_READ_PRIVACY, false)) {
            showPrivacyDialog();
        }
        new UpgradeUtil().checkUpgrade(null, false, AuthHelper.getLoginResult());
    }

    private void showPrivacyDialog() {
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
     * 网页请求定位，结果经 locationCallback 回传
     */
    @JavascriptInterface
    public void getLocation() {
        runOnUiThread(() -> locationUtils.getLocation(this));
    }

    /**
     * 把定位结果 JSON 交给网页的 locationCallback
     */
    public void locationCallback(String json) {
        webView.evaluateJavascript("locationCallback(" + json + ")", null);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
