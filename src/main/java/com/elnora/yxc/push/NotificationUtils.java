/*
 * Turns pass-through push payloads into system notifications and offers helpers for notification
 * permission. sendMessage decodes the payload, parses it into a PushResult and wraps it in a
 * broadcast PendingIntent aimed at PushMsgBroadcastReceiver. notify then picks a sound and a
 * per-type channel from the message data and the voice switches stored in MMKV, prunes idle
 * channels and posts the notification. fakeNotify posts a plain startup notification on the base
 * channel. The remaining methods check whether notifications are allowed or open the system
 * settings screen.
 */
package com.elnora.yxc.push;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.soldevel.common.util.MMKVHelper;
import com.soldevel.common.util.Utils;
import com.soldevel.network.entity.PushResult;
import com.soldevel.network.util.JacksonEngine;
import com.elnora.yxc.R;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class NotificationUtils {

    /**
     * Extra key for the PushResult; PushMsgBroadcastReceiver reads it back with the same constant.
     */
    public static final String PUSH_MESSAGE_ENTITY = "push_message_entity";
    private static final String PUSH_NOTIFICATION_BROADCAST = "push_notification_broadcast";

    /**
     * Returns true once the String overload has run without an UnsupportedEncodingException. UTF-8
     * is a required charset on every Java platform, so false is not expected. Runtime exceptions
     * from the String overload are not caught here.
     */
    public static boolean sendMessage(Context mContext, byte[] msg) {
        boolean result = false;
        try {
            sendMessage(mContext, new String(msg, "UTF-8"));
            result = true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static void sendMessage(Context mContext, String msg) {

        // The entity, or null, travels as an extra to PushMsgBroadcastReceiver, which ignores taps
        // that carry none.
        PushResult pushEntity = JacksonEngine.fromJson(msg, PushResult.class);
        Intent mIntent = new Intent(mContext, PushMsgBroadcastReceiver.class);
        mIntent.setAction(PUSH_NOTIFICATION_BROADCAST);
        mIntent.putExtra(PUSH_MESSAGE_ENTITY, pushEntity);
        PushAutoTrackHelper.hookIntentGetBroadcast(mContext, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Request code 0 with FLAG_UPDATE_CURRENT, plus the same component and action, gives every
        // push the same PendingIntent, whose extras are replaced by the newest message.
        PendingIntent openIntent = PendingIntent.getBroadcast(mContext, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(openIntent, mContext, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        String appName = mContext.getResources().getString(R.string.app_name);
        // The title is the app name, a dash and the message title, so name A and title B give A-B.
        // With a null parse result the title ends at the dash and the raw text fills both ticker
        // and body.
        if(pushEntity == null) {
            // Id 0 on every call means each push replaces the notification shown before it.
            notify(mContext, R.drawable.ic_logo_2, appName + "-", msg, msg, openIntent, 0, true, true, true, null);
        }else{
            notify(mContext, R.drawable.ic_logo_2, appName + "-" + pushEntity.getTitle(), pushEntity.getDescription(), pushEntity.getDescription(), openIntent, 0, true, true, true, pushEntity);
        }
    }

    /**
     * Base channel id. notify appends the type and voice flag to it, while fakeNotify uses it as
     * is.
     */
    private static final String CHANNEL_ID = "ydp";
    private static final String CHANNEL_NAME = "ydp";
    /**
     * MMKV keys for the user's voice switches. Each is read with default false, so custom sound
     * stays off for these message kinds until the switch is saved as true.
     */
    public static final String VOICE_BUSINESS_OPPORTUNITY = "voice_business_opportunity";
    public static final String VOICE_MEMBER_ORDER = "voice_member_order";
    public static final String VOICE_CUSTOMER_ORDER = "voice_customer_order";

    /**
     * Chooses enableVoice, type and soundUri from the message and then derives the channel from
     * them. Without a PushResult or its data, voice stays on with the first raw sound and type
     * stays empty, giving channel ydp__true.
     */
    public static void notify(Context mContext, int icon, String title, String ticker, String content, PendingIntent intent, int id, boolean lights, boolean vibrate, boolean sound, PushResult pushEntity) {

        Uri soundUri = null;
        try {
            String packageName = Utils.getPackageName(mContext);
            // Default sound for every message; later branches may replace it. The package name
            // fills the authority of the android.resource URI.
            String uriStr = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + packageName + "/raw/2131689476";
            soundUri = Uri.parse(uriStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean enableVoice = true;
        String type = "";
        if(pushEntity != null){
            PushResult.Data data = pushEntity.getData();
            if(data != null){
                Integer orderType = data.getOrderType();
                int msgType = data.getType();
                // Order, back-order and business-opportunity messages with an order type use the
                // customer switch for order type 1 and the member switch for 2. Any other order
                // type keeps voice on and leaves type empty.
                if((msgType == PushResult.BusinessType.TYPE_ORDER_DETAIL || msgType == PushResult.BusinessType.TYPE_BACK_ORDER_DETAIL
                        || msgType == PushResult.BusinessType.TYPE_BUSINESS_OPPORTUNITY) && orderType != null) {
                    if(orderType == 1)  {
                        enableVoice = MMKVHelper.getBoolean(VOICE_CUSTOMER_ORDER, false);
                        type = "customer";
                    }else if( orderType == 2) {
                        enableVoice = MMKVHelper.getBoolean(VOICE_MEMBER_ORDER, false);
                        type = "member";
                    }
                }

                // Type 13 swaps the sound and keeps enableVoice true; its own type gives it its own channel.
                if(msgType == PushResult.BusinessType.SYSTEM_NOTICE) {
                    type = "notice";
                    try {
                        String packageName = Utils.getPackageName(mContext);
                        String uriStr = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + packageName + "/raw/2131689475";
                        soundUri = Uri.parse(uriStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msgType == PushResult.BusinessType.TYPE_BUSINESS_OPPORTUNITY) {
                    // Overrides whatever the order-type block chose, so a business opportunity
                    // always follows its own switch and gets type business. With that switch off,
                    // this gives channel ydp_business_false.
                    enableVoice = MMKVHelper.getBoolean(VOICE_BUSINESS_OPPORTUNITY, false);
                    try {
                        String packageName = Utils.getPackageName(mContext);
                        String uriStr = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + packageName + "/raw/2131689474";
                        soundUri = Uri.parse(uriStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    type = "business";
                }
            }
        }
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // 按消息类型和是否开启语音区分通知渠道
        String channelId = CHANNEL_ID + "_" + type + "_" + enableVoice;
        // An app cannot change a channel's sound once the channel exists, so the id carries the
        // type and voice flag. Turning the customer switch on moves customer orders from
        // ydp_customer_false to ydp_customer_true instead of editing one channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, CHANNEL_NAME + "_" + type + "_" + enableVoice, NotificationManager.IMPORTANCE_HIGH);
            // With voice on, the chosen sound is set on the channel. With voice off, no sound is
            // set and vibration is turned on.
            if(enableVoice){
                notificationChannel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            }else{
                notificationChannel.enableVibration(true);
            }
            // Idle channels are pruned before this one is created; the pruning loop skips the
            // current id.
            deleteNoNumberNotification(nm, channelId);
            nm.createNotificationChannel(notificationChannel);
        }

        // From Android O on, the channel decides sound and vibration; the builder's sound, lights
        // and defaults take effect below O.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, channelId);
        builder.setDefaults(Notification.DEFAULT_LIGHTS)
                .setPriority(Notification.PRIORITY_HIGH)
                .setTicker(ticker)
                .setLights(0xff0000ff, 5000, 500)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(intent)
                .setSmallIcon(icon);

        Notification notification = null;

        // Below O, voice on plays the chosen sound and voice off adds the default flags instead.
        // sendMessage passes true for lights, vibrate and sound, so such notifications use the
        // device's default sound and vibration.
        if (enableVoice) {
            builder.setSound(soundUri);
            notification = builder.build();
            nm.notify(id, notification);
            PushAutoTrackHelper.onNotify(nm, id, notification);
        }else {
            notification = builder.build();
            if (lights) {
                notification.defaults |= Notification.DEFAULT_LIGHTS;
            }
            if (vibrate) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }
            if (sound) {
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
            nm.notify(id, notification);
            PushAutoTrackHelper.onNotify(nm, id, notification);
        }
    }

    /**
     * Shows the fixed text 启动中 (starting) under id 0 on the bare ydp channel, which has no custom
     * sound. A later push with id 0 replaces it, and pruning in notify may delete this channel
     * once it shows nothing.
     */
    public static void fakeNotify(Context context, int icon, String title) {

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = CHANNEL_ID;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            nm.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setDefaults(Notification.DEFAULT_LIGHTS)
                .setPriority(Notification.PRIORITY_HIGH)
                .setTicker("")
                .setAutoCancel(true)
                .setOngoing(false)
                .setContentTitle(title)
                .setContentText("启动中")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(icon);

        Notification notification = builder.build();
        nm.notify(0, notification);
        PushAutoTrackHelper.onNotify(nm, 0, notification);
    }

    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    // 4.4 及以上
    public static boolean isNotificationEnabled(Context context) {

        // Calls the hidden AppOpsManager.checkOpNoThrow through reflection with the
        // OP_POST_NOTIFICATION op code, the app uid and the package; the result is true only when
        // the mode is MODE_ALLOWED.
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE,
                    String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            // The field is static, so the argument passed to get is ignored.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            return ((Integer) checkOpNoThrowMethod.invoke(mAppOps,value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (Exception e) {
            // Any reflection failure, such as an unreachable method or field, ends here and makes
            // the method return false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Asks NotificationManagerCompat directly; unlike isNotificationEnabled it needs no
     * reflection.
     */
    public static boolean areNotificationsEnabled(Context context) {

        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    // 渠道达到5个时，删除除当前渠道外没有活动通知的渠道
    @TargetApi(Build.VERSION_CODES.O)
    private static void deleteNoNumberNotification(NotificationManager notificationManager, String channelId) {

        List<NotificationChannel> mList = notificationManager.getNotificationChannels();
        // Nothing is deleted below five channels. From five on, every other channel with no active
        // notification is deleted. For example, with ydp, ydp__true, ydp_customer_false,
        // ydp_member_true and ydp_business_false present and only a customer notification showing,
        // posting on ydp_member_true deletes ydp, ydp__true and ydp_business_false.
        if(mList != null && mList.size() >= 5) {
            for (NotificationChannel channel : mList) {
                if(channel.getId() == null ) continue;
                if(channel.getId().equals(channelId)) continue;
                // getNotificationNumbers returns -1 for an empty id, so such a channel is never
                // deleted.
                if(getNotificationNumbers(notificationManager, channel.getId()) == 0) {
                    notificationManager.deleteNotificationChannel(channel.getId());
                }
            }
        }
    }
    // 统计指定渠道的活动通知数
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static int getNotificationNumbers(NotificationManager notificationManager, String channelId){

        if(notificationManager == null || TextUtils.isEmpty(channelId)) {
            return -1;
        }
        int sum = 0;
        // Counts only this app's notifications that are still showing.
        StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
        for (StatusBarNotification notification:notifications) {
            Notification not = notification.getNotification();
            if(not != null && channelId.equals(not.getChannelId())) {
                sum += 1;
            }
        }
        return sum;
    }

    /**
     * Opens the app's notification settings from 5.0 on, or the app details screen before that.
     * Request code 126 lets the calling Activity match the result in onActivityResult.
     */
    public static void requestNotificationPermission(Activity context) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // 5.0 及以上
            Intent localIntent = new Intent();
            localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            String pkg = context.getPackageName();
            int uid = context.getApplicationInfo().uid;
            localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, pkg);
            localIntent.putExtra(Settings.EXTRA_CHANNEL_ID, uid);
            // The plain app_package and app_uid keys are set next to the Settings extras for
            // settings screens that read those names.
            localIntent.putExtra("app_package", pkg);
            localIntent.putExtra("app_uid", uid);

            context.startActivityForResult(localIntent, 126);

        } else {
            // 5.0 以下
            Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivityForResult(localIntent, 126);
        }
    }
}
