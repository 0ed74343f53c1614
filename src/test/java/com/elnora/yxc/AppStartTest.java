/*
 * Robolectric tests of app start-up: MainActivity loads the manage home page into a WebView and,
 * on first start, shows a privacy dialog over it. Agreeing stores the read flag through MMKVHelper
 * and logs the install event, and declining finishes the activity. The dialog's link and
 * WebActivity.start2 both open WebActivity on a given URL, with or without an action bar. The
 * stored flag lasts across starts within a test, so a second start shows no dialog.
 */
package com.elnora.yxc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elnora.yxc.web.WebActivity;
import com.soldevel.common.R;
import com.soldevel.common.dialog.PrivacyDialog;
import com.soldevel.common.util.MMKVHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private MainActivity start() {
        // setup() runs create through resume, so the WebView and the dialog exist when this
        // returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String loadedUrl(android.app.Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The WebView must be the content view's first child; any other view there fails the cast.
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void firstStartShowsPrivacyOverHomeAndAgreeReportsInstall() {
        MainActivity activity = start();
        assertEquals("http://127.0.0.1:18089/manage/", loadedUrl(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        assertTrue(dialog.isShowing());
        assertEquals("服务协议和隐私政策", ((TextView) dialog.findViewById(R.id.titleView)).getText().toString());

        dialog.findViewById(R.id.confirmView).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(MMKVHelper.getBoolean(MainActivity.KEY_READ_PRIVACY, false));
        // The install event is observed through log lines under the SensorsDataAPI tag.
        assertTrue(ShadowLog.getLogsForTag("SensorsDataAPI").stream().anyMatch(l -> l.msg.startsWith("track: FirstInstall")));

        // Reset forgets the recorded dialogs, so a null latest dialog proves the second start
        // showed none.
        ShadowDialog.reset();
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void disagreeClosesTheApp() {
        MainActivity activity = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelView).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(MMKVHelper.getBoolean(MainActivity.KEY_READ_PRIVACY, false));
    }

    @Test
    public void privacyLinkOpensWebActivity() {
        MainActivity activity = start();
        TextView msgView = ShadowDialog.getLatestDialog().findViewById(R.id.msgView);
        ClickableSpan[] spans = ((Spanned) msgView.getText()).getSpans(0, msgView.length(), ClickableSpan.class);
        // The second clickable span in the message is the one leading to the privacy page, as the
        // loaded URL below shows.
        spans[1].onClick(msgView);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1:18089/manage/pages/agreement/privacy", loadedUrl(web));
        assertTrue(web.getActionBar().isShowing());
    }

    @Test
    public void start2FromNonActivityContextOpensNewTaskWithoutTitleBar() {
        Application app = RuntimeEnvironment.getApplication();
        // An Application context has no task of its own, so starting from it needs
        // FLAG_ACTIVITY_NEW_TASK, checked below; false keeps the action bar hidden.
        WebActivity.start2(app, "http://127.0.0.1:18089/manage/x", false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1:18089/manage/x", loadedUrl(web));
        assertFalse(web.getActionBar().isShowing());
    }
}
