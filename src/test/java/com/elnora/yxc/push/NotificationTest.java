/*
 * Robolectric tests of push handling: receive passes a payload to GetuiIntentService as a transmit
 * message and reads back the notification posted with id 0, so each message replaces the previous
 * one. tap sends that notification's content intent, runs the main looper so the broadcast reaches
 * its receiver, and returns the url extra of the WebActivity started, or null. Channel ids join a
 * message kind to a voice flag. The tests check those ids, the page URLs built from the message
 * data, each channel's sound, pruning once five channels exist, and the NotificationUtils
 * permission helpers.
 */
package com.elnora.yxc.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.elnora.yxc.MainActivity;
import com.elnora.yxc.web.WebActivity;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Notification receive(String payload) {
        new GetuiIntentService().onReceiveMessageData(app,
                new GTTransmitMessage("task", "msg", "payload", "app", payload.getBytes(StandardCharsets.UTF_8)));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification with id 0; the tests rely on every message landing there.
        return shadowOf(nm).getNotification(0);
    }

    private static String message(int type, Integer orderType) {
        // A null orderType is written as the JSON literal null, which the page URL later carries
        // as orderType=null.
        return "{\"title\":\"新订单\",\"description\":\"您有一笔新订单\",\"data\":{\"type\":" + type
                + ",\"orderType\":" + orderType + ",\"businessId\":\"ID7\",\"businessCode\":\"CODE7\",\"hierarchyCode\":\"H1\"}}";
    }

    /** Taps the notification: its broadcast reaches the manifest's receiver, which opens a page. */
    private String tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        // PendingIntent.send only queues the broadcast; idling the main looper delivers it to the
        // receiver.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // No started activity means the tap opened nothing, as for a raw text payload.
        if (started == null) {
            return null;
        }
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra("url");
    }

    @Test
    public void messageBecomesNotificationThatOpensItsPage() throws Exception {
        Notification n = receive(message(2, 1));
        assertEquals("yxc-新订单", shadowOf(n).getContentTitle().toString());
        assertEquals("您有一笔新订单", shadowOf(n).getContentText().toString());
        // Type 2 with orderType 1 goes to the customer channel, unvoiced by default, and its URL
        // carries businessCode as id.
        assertEquals("ydp_customer_false", n.getChannelId());
        assertEquals("http://127.0.0.1:18089/manage/pages/redirect/index?source=message&id=CODE7&type=2&orderType=1&hierarchyCode=H1", tap(n));

        n = receive(message(13, null));
        // The notice channel for type 13 is voiced without any setVoice call.
        assertEquals("ydp_notice_true", n.getChannelId());
        assertEquals("http://127.0.0.1:18089/manage/pages/redirect/index?source=message&id=CODE7&type=13&orderType=null&hierarchyCode=H1", tap(n));

        n = receive(message(104, 1));
        assertEquals("ydp_business_false", n.getChannelId());
        // Type 104 opens the pending-review opportunity list instead of the redirect page.
        assertEquals("http://127.0.0.1:18089/manage/pages/businessOpportunityList/index?type=pendingReview", tap(n));
    }

    /** The channel's sound opens, and is the tone NotificationUtils names by number. */
    private void assertSoundOpens(Notification n, String rawId) throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Uri sound = nm.getNotificationChannel(n.getChannelId()).getSound();
        // The sound URI ends with the raw resource id, compared exactly as passed in.
        assertTrue(sound.toString().endsWith("/raw/" + rawId));
        try (InputStream in = app.getContentResolver().openInputStream(sound)) {
            byte[] head = new byte[4];
            assertEquals(4, in.read(head));
            // Reading four bytes proves the URI resolves to real data, and that data starts as a
            // RIFF file.
            assertEquals("RIFF", new String(head, StandardCharsets.US_ASCII));
        }
    }

    @Test
    public void pageVoiceSwitchChoosesTheVoicedChannelWhoseSoundOpens() throws Exception {
        // The activity is only constructed, not taken through its lifecycle; setVoice alone
        // switches the channels to their voiced ids.
        MainActivity page = Robolectric.buildActivity(MainActivity.class).get();
        page.setVoice(NotificationUtils.VOICE_MEMBER_ORDER, true);
        page.setVoice(NotificationUtils.VOICE_BUSINESS_OPPORTUNITY, true);
        Notification n = receive(message(4, 2));
        assertEquals("ydp_member_true", n.getChannelId());
        // Type 4 puts businessId in the id, where type 2 used businessCode.
        assertTrue(tap(n).contains("id=ID7&type=4&orderType=2"));
        assertSoundOpens(n, "2131689476");
        // A raw text payload gets the same tone as the member order channel.
        assertSoundOpens(receive("plain text"), "2131689476");
        assertSoundOpens(receive(message(13, null)), "2131689475");
        n = receive(message(104, 1));
        assertEquals("ydp_business_true", n.getChannelId());
        assertSoundOpens(n, "2131689474");
    }

    @Test
    public void atFiveChannelsTheNextMessageDropsChannelsWithNoActiveNotification() {
        receive(message(2, 1));
        receive(message(2, 2));
        receive(message(104, 1));
        receive(message(13, null));
        receive("plain text");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The five messages created five distinct channels.
        assertEquals(5, nm.getNotificationChannels().size());
        // The sixth message finds five channels and removes those without an active notification;
        // only the plain text one still held the id-0 notification, and the member channel is then
        // added.
        receive(message(4, 2));
        Set<String> ids = new HashSet<>();
        for (NotificationChannel channel : nm.getNotificationChannels()) {
            ids.add(channel.getId());
        }
        // the plain notice's channel still held the active notification when the channels were counted
        assertEquals(new HashSet<>(Arrays.asList("ydp__true", "ydp_member_false")), ids);
    }

    @Test
    public void rawPayloadIsShownAsTextAndOpensNothing() throws Exception {
        Notification n = receive("plain text");
        // Raw payloads get nothing after the title prefix, and their text is shown as is.
        assertEquals("yxc-", shadowOf(n).getContentTitle().toString());
        assertEquals("plain text", shadowOf(n).getContentText().toString());
        assertNull(tap(n));
    }

    @Test
    public void notificationSwitchSettingsScreenAndPlaceholderNotification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // areNotificationsEnabled follows the manager's switch both ways.
        shadowOf(nm).setNotificationsEnabled(false);
        assertFalse(NotificationUtils.areNotificationsEnabled(app));
        shadowOf(nm).setNotificationsEnabled(true);
        assertTrue(NotificationUtils.areNotificationsEnabled(app));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The settings screen is opened for result with the package extra, so it shows this app's
        // notification settings.
        NotificationUtils.requestNotificationPermission(activity);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals(activity.getPackageName(), intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // Posts an active notification whose text is the fixed start-up string checked below.
        NotificationUtils.fakeNotify(app, com.elnora.yxc.R.drawable.ic_logo_2, "yxc");
        assertEquals("启动中", shadowOf(nm.getActiveNotifications()[0].getNotification()).getContentText().toString());
    }
}
