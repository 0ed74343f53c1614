/*
 * Reacts to taps on push notifications. It reads the PushResult that NotificationUtils attached to
 * the PendingIntent and opens WebActivity on a redirect page built from its data; business
 * opportunities open the pending-review list instead.
 */
package com.elnora.yxc.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soldevel.network.entity.PushResult;
import com.elnora.yxc.BuildConfig;
import com.elnora.yxc.web.WebActivity;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

/**
 * 处理通知栏点击：从 intent 取出推送消息实体，按消息类型打开对应的网页
 */
public class PushMsgBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "PushMsgBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);

        // A missing extra, or a PushResult without data, ends the tap without opening anything.
        PushResult entity = (PushResult) intent.getSerializableExtra(NotificationUtils.PUSH_MESSAGE_ENTITY);
        if(entity == null) return;
        toWebActivity(context, entity);
    }

    private void toWebActivity(Context context, PushResult entity) {

        PushResult.Data data = entity.getData();
        if(data == null) return;

        String source = "message";
        String id = data.getBusinessId();
        int type = data.getType();
        String hierarchyCode = data.getHierarchyCode();
        Integer orderType = data.getOrderType();

        // Order and back-order details use businessCode when orderType is 1, and system notices
        // always do; every other case keeps businessId.
        if(type == PushResult.BusinessType.TYPE_ORDER_DETAIL || type == PushResult.BusinessType.TYPE_BACK_ORDER_DETAIL) {
            if (orderType != null) {
                if (orderType == 1) {
                    id = data.getBusinessCode();
                }
            }
        } else if(type == PushResult.BusinessType.SYSTEM_NOTICE) {
            id = data.getBusinessCode();
        }
        String baseUrl = BuildConfig.BASE_URL.substring(0, BuildConfig.BASE_URL.length() - 5);
        // Values are joined without URL encoding, and null fields appear as the text null; a null
        // orderType, for example, gives orderType=null.
        String url = baseUrl + "/manage/pages/redirect/index?source=" + source + "&id=" + id + "&type=" + type + "&orderType=" + orderType + "&hierarchyCode=" + hierarchyCode;

        // Replaces the redirect URL entirely, so id, orderType and hierarchyCode are not used for
        // this type.
        if(type == PushResult.BusinessType.TYPE_BUSINESS_OPPORTUNITY) {
            url = baseUrl + "/manage/pages/businessOpportunityList/index?type=pendingReview";
        }

        WebActivity.start2(context, url, false);

    }
}
