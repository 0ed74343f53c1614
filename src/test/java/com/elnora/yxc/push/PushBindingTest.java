/*
 * Checks that a push client id is sent to the local backend only while a user is logged in, and
 * only once per id, and that the page's login binds it while logout deletes it. Each test starts a
 * BackendServer on the port of BuildConfig.BASE_URL and stops it in tearDown. Assertions read the
 * server's bindings map and the "PushHelper" log lines. Where a test waits on the server's answer
 * it uses Loopers.idleUntil with a condition. Where it only needs queued main-thread work to run,
 * it idles the main looper once.
 */
package com.elnora.yxc.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.os.Looper;

import com.elnora.yxc.BuildConfig;
import com.elnora.yxc.Loopers;
import com.elnora.yxc.MainActivity;
import com.elnora.yxc.backend.BackendServer;
import com.elnora.yxc.util.AuthHelper;
import com.igexin.sdk.PushManager;
import com.soldevel.common.util.MMKVHelper;
import com.soldevel.network.entity.LoginResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        // The server is stopped in tearDown; without that, the next test's constructor could not
        // bind the same port.
        backend = new BackendServer(BuildConfig.BASE_URL);
        app = RuntimeEnvironment.getApplication();
        // The push stand-in's own client id arrives while nobody is logged in.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Saves a LoginResult through AuthHelper so the code under test finds a session. isLogin=false
     * still saves one, which lets nothingIsSentWithoutLogin check that a stored logged-out result
     * does not bind.
     */
    private static void login(boolean isLogin) {
        LoginResult login = new LoginResult();
        login.setLogin(isLogin);
        login.setJwtToken("token-1");
        AuthHelper.saveLoginResult(login);
    }

    /**
     * Counts the bind attempts that finished, by their "bindPush: result=" lines under tag
     * PushHelper. The count covers every such line logged so far in the test.
     */
    private static long bindResults() {
        return ShadowLog.getLogsForTag("PushHelper").stream().filter(l -> l.msg.startsWith("bindPush: result=")).count();
    }

    @Test
    public void clientIdOfLoggedInUserIsBoundOnce() {
        login(true);
        MMKVHelper.putString(GetuiIntentService.KEY_BRAND_ID, "brand-9");
        GetuiIntentService service = new GetuiIntentService();
        service.onReceiveClientId(app, "cid-1");
        // Waiting for exactly one result line means the bind request has been answered, so the
        // server's map can be read.
        Loopers.idleUntil(() -> bindResults() == 1);

        Map<String, String> binding = backend.getBindings().get("cid-1");
        assertEquals("token-1", binding.get("token"));
        assertEquals("brand-9", binding.get("brandId"));
        assertEquals(Build.BRAND, binding.get("deviceBrand"));
        // The expected deviceName is Build.MODEL with its spaces removed.
        assertEquals(Build.MODEL.replaceAll(" ", ""), binding.get("deviceName"));
        // Besides being bound, the id is stored under KEY_CID.
        assertEquals("cid-1", MMKVHelper.getString(GetuiIntentService.KEY_CID, null));

        // Receiving the same id again must not bind again, so after draining the looper the count
        // is still 1.
        service.onReceiveClientId(app, "cid-1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, bindResults());
    }

    @Test
    public void nothingIsSentWithoutLogin() {
        // cid-2 arrives with no saved login at all. Then a logged-out result is saved and cid-3
        // arrives. Neither may reach the server.
        GetuiIntentService service = new GetuiIntentService();
        service.onReceiveClientId(app, "cid-2");
        login(false);
        new GetuiIntentService().onReceiveClientId(app, "cid-3");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, bindResults());
        assertTrue(backend.getBindings().isEmpty());
        // The id is stored even though nothing was bound, and the later id replaces the earlier
        // one.
        assertEquals("cid-3", MMKVHelper.getString(GetuiIntentService.KEY_CID, null));
    }

    /** The page calls its interface on the WebView's own thread, not the main one. */
    private static void fromPage(Runnable call) throws InterruptedException {
        // Starting and then joining keeps the test sequential while the activity method runs off
        // the main thread.
        Thread page = new Thread(call);
        page.start();
        page.join();
    }

    @Test
    public void pageLoginBindsPushAndLogoutDeletesIt() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        fromPage(() -> activity.setBrandId("brand-5"));
        // jwtToken must come back as the binding token, and dbid 42 must appear in the analytics
        // log as "login: 42".
        fromPage(() -> activity.login("{\"jwtToken\":\"token-7\",\"dbid\":42,\"userName\":\"demo\"}"));
        // The client id is read back from storage, where setUp's idle left it, instead of being
        // fixed in the test.
        String clientId = MMKVHelper.getString(GetuiIntentService.KEY_CID, null);
        Loopers.idleUntil(() -> backend.getBindings().containsKey(clientId));
        assertEquals("token-7", backend.getBindings().get(clientId).get("token"));
        assertEquals("brand-5", backend.getBindings().get(clientId).get("brandId"));
        assertTrue(ShadowLog.getLogsForTag("SensorsDataAPI").stream().anyMatch(l -> l.msg.equals("login: 42")));

        // Logout must delete the server binding, turn push off and clear the saved login.
        fromPage(activity::logout);
        Loopers.idleUntil(() -> backend.getBindings().isEmpty());
        assertFalse(PushManager.getInstance().isPushTurnedOn(app));
        assertNull(AuthHelper.getLoginResult());
    }
}
