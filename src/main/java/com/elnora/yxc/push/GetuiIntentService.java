/*
 * Handles callbacks from the push SDK. Pass-through payloads become local notifications through
 * NotificationUtils.sendMessage. A newly issued client id is saved in MMKV and registered through
 * PushHelper.bindPush together with the stored brand id, and PushHelper.clearPush later reads the
 * saved id to unbind. The remaining callbacks only log.
 */
package com.elnora.yxc.push;

import android.content.Context;
import android.text.TextUtils;

import com.soldevel.common.util.MMKVHelper;
import com.soldevel.logger.log.CommonLogger;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

/**
 * detail:个推推送回调服务，处理透传消息并在收到 clientId 后绑定推送
 */
public class GetuiIntentService extends GTIntentService {

    private static final String TAG = "GetuiIntentService";

    /**
     * MMKV key that is rewritten with each client id this service accepts, an empty one included.
     */
    public static final String KEY_CID = "cid";
    /**
     * MMKV key for the brand id sent with bind and unbind requests; the page sets it.
     */
    public static final String KEY_BRAND_ID = "brandId";
    /**
     * Last client id this instance accepted. It lives only in memory, so a fresh service instance
     * binds again even when the SDK reports the same id.
     */
    private String clientId;

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {

        // Tracking runs before the payload check, so it also sees messages whose payload is null.
        PushAutoTrackHelper.onGeTuiReceiveMessageData(gtTransmitMessage);
        byte[] payload = gtTransmitMessage.getPayload();
        String messageId = gtTransmitMessage.getMessageId();
        String payloadId = gtTransmitMessage.getPayloadId();
        String taskid = gtTransmitMessage.getTaskId();
        String appid = gtTransmitMessage.getAppid();
        CommonLogger.d(TAG, "onReceiveMessageData -> messageId=" + messageId + ",payloadId=" + payloadId + ",taskId=" + taskid + ",appid=" + appid);
        // NotificationUtils decodes the payload bytes as UTF-8 and parses them; a null payload
        // shows nothing.
        if(payload != null){
            NotificationUtils.sendMessage(context, payload);
        }else{
            CommonLogger.d(TAG, "onReceiveMessageData -> payload == null");
        }
    }

    @Override
    public void onReceiveClientId(Context context, String cid) {

        // Skips a repeated non-empty id. An empty or null cid never returns here, so it is stored
        // and bound like a new one.
        if(!TextUtils.isEmpty(cid) && cid.equals(clientId)){
            return;
        }
        CommonLogger.d(TAG, "onReceiveClientId -> clientId=" + cid + ",this=" + clientId);
        clientId = cid;
        // Storing before binding lets clearPush find the id even when the asynchronous bind
        // request fails or the user is not logged in.
        MMKVHelper.putString(KEY_CID, clientId);
        // The brand id may be null here; bindPush sends null or empty as an empty string and does
        // nothing unless the user is logged in.
        PushHelper.bindPush(MMKVHelper.getString(KEY_BRAND_ID, null), clientId);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        CommonLogger.d(TAG, "onReceiveOnlineState -> online = " + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        CommonLogger.d(TAG, "onReceiveCommandResult -> cmdMessage = " + gtCmdMessage);
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
        CommonLogger.d(TAG, "onNotificationMessageArrived -> msg = " + gtNotificationMessage);
        if(gtNotificationMessage != null){
            String content = gtNotificationMessage.getContent();
            String messageId = gtNotificationMessage.getMessageId();
            String title = gtNotificationMessage.getTitle();
            String taskId = gtNotificationMessage.getTaskId();
            CommonLogger.d(TAG, "onNotificationMessageArrived -> content = " + content + ",messageId="+messageId+",title="+title+",taskId="+taskId);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        PushAutoTrackHelper.onGeTuiNotificationClicked(gtNotificationMessage);
        CommonLogger.d(TAG, "onNotificationMessageClicked -> msg = " + gtNotificationMessage);
    }


}
