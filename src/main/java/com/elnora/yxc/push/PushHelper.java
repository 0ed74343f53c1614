/*
 * Registers and removes this device's push client id with the server. bindPush runs only for a
 * logged-in user and sends the JWT, the client id, device details and the brand id. clearPush
 * turns the push SDK off, then sends the stored client id and brand id for deletion. Both build an
 * AppPushService from a base URL cut out of BuildConfig.BASE_URL, run the blocking Retrofit call
 * on the io scheduler and log the success flag on the main thread.
 */
package com.elnora.yxc.push;

import android.content.Context;
import android.text.TextUtils;

import com.soldevel.common.util.MMKVHelper;
import com.soldevel.common.util.Utils;
import com.soldevel.logger.log.CommonLogger;
import com.soldevel.network.api.ApiFactory;
import com.soldevel.network.api.AppPushService;
import com.soldevel.network.entity.LoginResult;
import com.igexin.sdk.PushManager;
import com.elnora.yxc.BuildConfig;
import com.elnora.yxc.MyApplication;
import com.elnora.yxc.util.AuthHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;

public class PushHelper {

    /**
     * Fixed request values: PUSH_DEVICE_TYPE and PUSH_APP_TYPE go with both bind and delete,
     * PUSH_TYPE only with bind.
     */
    private static final String PUSH_TYPE = "2";
    public static final String PUSH_DEVICE_TYPE = "3";
    public static final String PUSH_APP_TYPE = "lvt-admin";
    private static final String TAG = "PushHelper";

    /**
     * Returns at once when there is no login result or it reports logged out, so a client id that
     * arrives before login is only stored by GetuiIntentService.
     */
    public static void bindPush(String brandId, String clientId) {

        LoginResult loginResult = AuthHelper.getLoginResult();
        if (loginResult == null) return;
        if (!loginResult.isLogin()) return;

        // Keeps all but the last four characters of BASE_URL. This runs on the calling thread, so
        // a BASE_URL shorter than four characters throws here rather than in the error consumer.
        String baseUrl = BuildConfig.BASE_URL.substring(0, BuildConfig.BASE_URL.length() - 4);
        AppPushService pushService = new ApiFactory().createPushService(baseUrl);

        // Nothing runs until subscribe below. The returned Disposable is not kept, so the request
        // cannot be cancelled and runs to completion.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {

                String systemVersion = Utils.getSystemVersion();
                String deviceName = Utils.getSystemModel().replaceAll(" ", "");
                String deviceType = Utils.getDeviceBrand();
                String token = loginResult.getJwtToken();

                // execute() blocks, which is why this work runs on Schedulers.io(). The argument
                // order must match AppPushService.bindPush: token and clientId each fill two
                // parameters, followed by the current time in milliseconds, an empty string and
                // the text true.
                Response<?> response = pushService.bindPush(
                        token,
                        token,

                        clientId,
                        clientId,

                        System.currentTimeMillis() + "",
                        "",
                        true + "",

                        PUSH_TYPE,
                        PUSH_DEVICE_TYPE,

                        PUSH_APP_TYPE,

                        systemVersion,
                        deviceName,
                        deviceType,
                        TextUtils.isEmpty(brandId) ? "" : brandId
                ).execute();

                // isSuccessful is true only for HTTP 2xx, so a non-2xx reply is reported as false.
                // Exceptions thrown by execute go to the error consumer instead.
                emitter.onNext(response.isSuccessful());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        CommonLogger.d(TAG, "bindPush: result=" + result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        CommonLogger.d(TAG, "bindPush: Exception");
                    }
                });
    }

    /**
     * Turns SDK push off first, even when no one is logged in. The server request needs only a
     * non-null login result and does not check isLogin as bindPush does.
     */
    public static void clearPush() {
        Context context = MyApplication.getContext();
        if ( PushManager.getInstance().isPushTurnedOn(context)) {
            PushManager.getInstance().turnOffPush(context);
        }

        final String brandId = MMKVHelper.getString(GetuiIntentService.KEY_BRAND_ID, null);
        final String clientId = MMKVHelper.getString(GetuiIntentService.KEY_CID, null);

        LoginResult loginResult = AuthHelper.getLoginResult();
        if (loginResult == null) return;

        // Keeps all but the last five characters of BASE_URL, the same cut
        // PushMsgBroadcastReceiver uses.
        String baseUrl = BuildConfig.BASE_URL.substring(0, BuildConfig.BASE_URL.length() - 5);
        AppPushService pushService = new ApiFactory().createPushService(baseUrl);

        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {

                String token = loginResult.getJwtToken();
                Response<?> response = pushService.deletePush(
                        token,
                        token,
                        clientId,
                        PUSH_DEVICE_TYPE,
                        PUSH_APP_TYPE,
                        TextUtils.isEmpty(brandId) ? "" : brandId
                ).execute();

                emitter.onNext(response.isSuccessful());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        CommonLogger.d(TAG, "clearPush: result=" + result);
                    }
                }, new Consumer<Throwable>() {
                    // Supplying an error consumer, even this empty one, keeps RxJava from sending
                    // the failure to its global error handler; a failed unbind leaves no log.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }
}
