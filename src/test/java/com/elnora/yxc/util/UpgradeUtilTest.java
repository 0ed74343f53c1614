/*
 * Runs UpgradeUtil.checkUpgrade against the local BackendServer and records every state its
 * listener reports. publish sets the release the server offers, and the server allows an update
 * only when that release's versionCode exceeds the one sent. The two version tests together show
 * the app sends 100: releasing 100 is refused, so the app sends at least 100, and releasing 101 is
 * allowed, so it sends less than 101. A newer release stores its upgrade info, shows a dialog
 * after a delay, and the positive button enqueues a download. updateMode 2 shows no dialog, and
 * with no release at all the HTTP 404 becomes a toast plus NETWORK_ERROR.
 */
package com.elnora.yxc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.elnora.yxc.BuildConfig;
import com.elnora.yxc.Loopers;
import com.elnora.yxc.backend.BackendServer;
import com.elnora.yxc.web.WebActivity;
import com.soldevel.network.entity.ApiResult;
import com.soldevel.network.exception.ApiException;
import com.soldevel.upgrade.DownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class UpgradeUtilTest {

    private BackendServer backend;
    private final List<Integer> states = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer(BuildConfig.BASE_URL);
        // Clears the stored upgrade info so each test starts with none; the mode-2 test relies on
        // it staying null.
        DownloadManager.with(RuntimeEnvironment.getApplication()).setUpgradeInfo(null);
        // An activity in front, for the upgrade dialog.
        Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", "about:blank")).setup();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void publish(int versionCode, int updateMode) {
        BackendServer.Release release = new BackendServer.Release();
        release.versionCode = versionCode;
        release.versionName = "9.9." + versionCode;
        release.title = "new";
        release.newFeature = "features";
        release.updateMode = updateMode;
        // The test only counts the enqueued download request and never fetches this URL.
        release.apkUrl = "http://127.0.0.1:18089/download/app.apk";
        backend.publishRelease(release);
    }

    private void check() {
        // states::add collects states in call order, so states.get(1) is the second check's
        // result.
        new UpgradeUtil().checkUpgrade(states::add, false, null);
    }

    @Test
    public void newerReleaseShowsDialogWhoseUpdateButtonDownloads() {
        publish(101, 0);
        check();
        Loopers.idleUntil(() -> !states.isEmpty());
        // 101 > 100, so the check allows the upgrade and stores the release's info.
        assertEquals(UpgradeUtil.ALLOW_UPGRADE, (int) states.get(0));
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(101, DownloadManager.with(app).getUpgradeInfo().versionCode);

        // The dialog appears after a delay, and 1.5 s of looper time is enough for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title is built from versionName "9.9.101".
        assertEquals("发现新版本 V9.9.101", shadowOf(dialog).getTitle().toString());
        // The positive button must enqueue exactly one request with the system DownloadManager.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDownloadManager downloads = shadowOf((android.app.DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
    }

    @Test
    public void sameVersionIsDisallowedAndModeTwoShowsNoDialog() {
        publish(100, 0);
        check();
        Loopers.idleUntil(() -> !states.isEmpty());
        // The server compares 100 > 100, which is false, so the upgrade is disallowed.
        assertEquals(UpgradeUtil.DISALLOW_UPGRADE, (int) states.get(0));

        publish(101, 2);
        check();
        Loopers.idleUntil(() -> states.size() == 2);
        assertEquals(UpgradeUtil.ALLOW_UPGRADE, (int) states.get(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // updateMode 2 still allows the upgrade but shows no dialog and stores no info.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(DownloadManager.with(RuntimeEnvironment.getApplication()).getUpgradeInfo());
    }

    @Test
    public void httpErrorGoesToExceptionHandlerAndListener() {
        // No release is published, so the server answers HTTP 404. The exception handler toasts
        // the status and the listener gets NETWORK_ERROR.
        check();
        Loopers.idleUntil(() -> !states.isEmpty());
        assertEquals("网络请求失败(404)", ShadowToast.getTextOfLatestToast());
        assertEquals(UpgradeUtil.NETWORK_ERROR, (int) states.get(0));
    }

    @Test
    public void errorCodeInResultIsAnException() {
        ApiResult<Object> result = new ApiResult<>();
        result.code = 500;
        result.message = "服务异常";
        // Response.success wraps an HTTP 200, so only the body's code decides. Code 500 gives an
        // exception carrying the body's message, and CODE_SUCCESS gives null.
        ApiException e = ApiException.analyzeResponse(null, Response.success(result), 8);
        assertEquals("服务异常", e.getMessage());
        result.code = ApiResult.CODE_SUCCESS;
        assertNull(ApiException.analyzeResponse(null, Response.success(result), 8));
    }
}
