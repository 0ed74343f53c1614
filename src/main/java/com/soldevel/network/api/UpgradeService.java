/*
 * Retrofit GET that asks the server whether a newer app version exists, sending version and user
 * details as query parameters and the token as Authorization.
 */
package com.soldevel.network.api;

import com.soldevel.network.entity.ApiResult;
import com.soldevel.network.entity.UpgradeResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * 版本更新接口
 */
public interface UpgradeService {

    /**
     * Relative to the base URL; versionCode travels as a string, and null query values are
     * omitted.
     */
    @GET("app/upgrade/check")
    Call<ApiResult<UpgradeResult>> checkAppUpgrade(@Header("Authorization") String token,
                                                   @Query("versionName") String versionName,
                                                   @Query("versionCode") String versionCode,
                                                   @Query("systemVersion") String systemVersion,
                                                   @Query("userId") String userId,
                                                   @Query("userName") String userName);
}
