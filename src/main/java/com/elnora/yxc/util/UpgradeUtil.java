/*
 * Asks the backend whether a newer app version is available. When one is offered, it stores the
 * details in the upgrade DownloadManager and later shows the upgrade dialog. checkUpgrade makes a
 * blocking Retrofit call inside an RxJava source and turns error responses into thrown
 * ApiExceptions. On success it hands the UpgradeResult to a consumer that may schedule this object
 * as a Runnable, whose run asks UpgradeManager's AppTracker to show the dialog. The caller's
 * listener learns the outcome as one of the public state constants.
 */
package com.elnora.yxc.util;

import android.os.Handler;

import com.soldevel.common.util.ExceptionHandler;
import com.soldevel.common.util.Utils;
import com.soldevel.logger.log.CommonLogger;
import com.soldevel.network.api.UpgradeService;
import com.soldevel.network.entity.ApiResult;
import com.soldevel.network.entity.LoginResult;
import com.soldevel.network.entity.UpgradeResult;
import com.soldevel.network.exception.ApiException;
import com.soldevel.network.network.RetrofitFactory;
import com.soldevel.upgrade.DownloadManager;
import com.soldevel.upgrade.UpgradeInfo;
import com.soldevel.upgrade.UpgradeManager;
import com.soldevel.upgrade.util.AppTracker;
import com.elnora.yxc.BuildConfig;
import com.elnora.yxc.MyApplication;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

/**
 * 版本更新工具类
 */
public class UpgradeUtil implements Runnable {

    private static final String TAG = "UpgradeUtil";

    /**
     * 允许升级
     */
    public static final int ALLOW_UPGRADE = 0;
    /**
     * 不允许升级
     */
    public static final int DISALLOW_UPGRADE = 1;
    /**
     * 网络异常
     */
    public static final int NETWORK_ERROR = 2;
    /**
     * 使用bugly的升级sdk
     */
    private static final int BUGLY_UPGRADE = 2;

    @Override
    public void run() {
        AppTracker appTracker = UpgradeManager.getAppTracker();
        CommonLogger.d(TAG, "run: appTracker=" + appTracker);
        if (appTracker != null) {
            appTracker.showDialog(true);
        }
    }

    public interface OnUpgradeStateListener {
        /**
         * 版本升级状态
         *
         * @param state 详见UpgradeUtil类中定义的几种状态 ALLOW_UPGRADE等
         */
        void onUpgradeState(int state);
    }

    /**
     * Runs the request on an IO thread and delivers the result on the main thread; errors go to
     * ExceptionHandler and reach the listener as NETWORK_ERROR.
     */
    public void checkUpgrade(final OnUpgradeStateListener listener, boolean showLoading, LoginResult loginResult) {
        // The Retrofit service is obtained again on every call, from BuildConfig.BASE_URL.
        UpgradeService service = RetrofitFactory.create(BuildConfig.BASE_URL).create(UpgradeService.class);

        Observable.create(new ObservableOnSubscribe<UpgradeResult>() {
            @Override
            public void subscribe(ObservableEmitter<UpgradeResult> emitter) throws Exception {
                CommonLogger.d(TAG, "accept: subscribe");
                String versionCode = Utils.getVersionCode(MyApplication.getContext()) + "";//内部版本
                String versionName = Utils.getVersionName(MyApplication.getContext());//正式版本
                String systemVersion = Utils.getSystemVersion();
                // Without a loginResult, the user id, name and token are sent as empty strings.
                String userId = "";
                String userName = "";
                String token = "";
                if (loginResult != null) {
                    userId = loginResult.getDbid() + "";
                    userName = loginResult.getUserName();
                    token = loginResult.getJwtToken();
                }
                // execute() blocks, which is acceptable only because subscribeOn(Schedulers.io())
                // runs this source off the main thread.
                Response<ApiResult<UpgradeResult>> response = service.checkAppUpgrade(token, versionName, versionCode, systemVersion, userId, userName).execute();
                ApiException exception = ApiException.analyzeResponse(MyApplication.getContext(), response, 8);
                if (exception != null) {
                    // Throwing here routes the exception to the error consumer. As a result,
                    // server-side errors also reach the listener as NETWORK_ERROR, not only
                    // network failures.
                    throw exception;
                }
                ApiResult<UpgradeResult> result = response.body();
                UpgradeResult upgradeResult = result.data;
                CommonLogger.d(TAG, "subscribe: result:" + upgradeResult);
                //检查返回数据是否为空
                ApiException.throwNullException(MyApplication.getContext(), 8, upgradeResult);
                //发射
                emitter.onNext(upgradeResult);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpgradeResult>() {
                    @Override
                    public void accept(UpgradeResult result) throws Exception {
                        // Stays false for a null result, which reports DISALLOW_UPGRADE.
                        boolean isAllowUpdate = false;
                        if (result != null) {
                            isAllowUpdate = result.isIsAllowUpdate();
                            if (isAllowUpdate && result.getUpdateMode() != BUGLY_UPGRADE) {//updateMode为2时不在此处弹出升级
                                UpgradeInfo upgradeInfo = new UpgradeInfo();
                                upgradeInfo.title = result.getTitle();
                                upgradeInfo.newFeature = result.getNewFeature();
                                upgradeInfo.upgradeType = result.getUpdateStrategy();
                                upgradeInfo.versionCode = result.getVersionCode();
                                upgradeInfo.versionName = result.getVersionName();
                                upgradeInfo.apkUrl = result.getApkUrl();
                                upgradeInfo.fileSize = result.getFileSize();
                                // Stored before run fires, since run only shows the dialog and
                                // reads nothing from the result.
                                DownloadManager.with(MyApplication.getContext()).setUpgradeInfo(upgradeInfo);
                                // new Handler() binds to the main looper because observeOn
                                // delivers here on the main thread. The delay is 500 ms when
                                // showLoading is true and 1500 ms otherwise.
                                new Handler().postDelayed(UpgradeUtil.this, showLoading ? 500L : 1500L);
                            }
                        }
                        if (listener != null) {
                            // An allowed update in the BUGLY_UPGRADE mode still reports
                            // ALLOW_UPGRADE, even though no dialog is scheduled here.
                            listener.onUpgradeState(isAllowUpdate ? ALLOW_UPGRADE : DISALLOW_UPGRADE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        ExceptionHandler.handleError(e);
                        if (listener != null) {
                            listener.onUpgradeState(NETWORK_ERROR);
                        }
                    }
                });
    }
}
