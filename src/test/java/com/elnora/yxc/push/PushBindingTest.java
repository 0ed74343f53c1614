package com.elnora.yxc.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.os.Looper;

import com.elnora.yxc.BuildConfig;
import com.elnora.yxc.Loopers;
import com.elnora.yxc.backend.BackendServer;
import com.elnora.yxc.util.AuthHelper;
import com.igexin.sdk.PushManager;
import com.soldevel.common.util.MMKVHelper;
import com.soldevel.network.entity.LoginResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushBindingTest {

    private BackendServer backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer(BuildConfig.BASE_URL);
        app = RuntimeEnvironment.getApplication();
        // The push stand-in's own client id arrives while nobody is logged in.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void login(boolean isLogin) {
        LoginResult login = new LoginResult();
        login.setLogin(isLogin);
        login.setJwtToken("token-1");
        AuthHelper.saveLoginResult(login);
    }

    private static long bindResults() {
        return ShadowLog.getLogsForTag("PushHelper").stream().filter(l -> l.msg.startsWith("bindPush: result=")).count();
    }

    @Test
    public void clientIdOfLoggedInUserIsBoundOnce() {
        login(true);
        MMKVHelper.putString(GetuiIntentService.KEY_BRAND_ID, "brand-9");
        GetuiIntentService service = new GetuiIntentService();
        service.onReceiveClientId(app, "cid-1");
        Loopers.idleUntil(() -> bindResults() == 1);

        Map<String, String> binding = backend.getBindings().get("cid-1");
        assertEquals("token-1", binding.get("token"));
        assertEquals("brand-9", binding.get("brandId"));
        assertEquals(Build.BRAND, binding.get("deviceBrand"));
        assertEquals(Build.MODEL.replaceAll(" ", ""), binding.get("deviceName"));
        assertEquals("cid-1", MMKVHelper.getString(GetuiIntentService.KEY_CID, null));

        service.onReceiveClientId(app, "cid-1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, bindResults());
    }

    @Test
    public void nothingIsSentWithoutLogin() {
        GetuiIntentService service = new GetuiIntentService();
        service.onReceiveClientId(app, "cid-2");
        login(false);
        new GetuiIntentService().onReceiveClientId(app, "cid-3");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, bindResults());
        assertTrue(backend.getBindings().isEmpty());
        assertEquals("cid-3", MMKVHelper.getString(GetuiIntentService.KEY_CID, null));
    }

    @Test
    public void clearPushDeletesTheBindingAndTurnsPushOff() {
        login(true);
        new GetuiIntentService().onReceiveClientId(app, "cid-4");
        Loopers.idleUntil(() -> backend.getBindings().containsKey("cid-4"));
        assertTrue(PushManager.getInstance().isPushTurnedOn(app));

        PushHelper.clearPush();
        Loopers.idleUntil(() -> backend.getBindings().isEmpty());
        assertFalse(PushManager.getInstance().isPushTurnedOn(app));
    }
}
