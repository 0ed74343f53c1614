/*
 * Retrofit interface for binding and unbinding a device for push. Both calls send form-encoded
 * POST bodies with every value as a string, plus an Authorization header.
 */
package com.soldevel.network.api;

import com.soldevel.network.entity.ApiResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * 推送绑定接口，路径相对于域名根
 */
public interface AppPushService {

    /**
     * Paths have no leading slash, so Retrofit appends them to the base URL's path: a domain root
     * ending in / gives /api/push/bind. Null field values are left out of the form body.
     */
    @FormUrlEncoded
    @POST("api/push/bind")
    Call<ApiResult<Object>> bindPush(@Header("Authorization") String authorization,
                                     @Field("token") String token,
                                     @Field("clientId") String clientId,
                                     @Field("registrationId") String registrationId,
                                     @Field("timestamp") String timestamp,
                                     @Field("alias") String alias,
                                     @Field("enable") String enable,
                                     @Field("pushType") String pushType,
                                     @Field("deviceType") String deviceType,
                                     @Field("appType") String appType,
                                     @Field("systemVersion") String systemVersion,
                                     @Field("deviceName") String deviceName,
                                     @Field("deviceBrand") String deviceBrand,
                                     @Field("brandId") String brandId);

    /**
     * Unbinding sends only the token, the client id, the device type, the app type and the brand,
     * the same fields bindPush sends under those names.
     */
    @FormUrlEncoded
    @POST("api/push/delete")
    Call<ApiResult<Object>> deletePush(@Header("Authorization") String authorization,
                                       @Field("token") String token,
                                       @Field("clientId") String clientId,
                                       @Field("deviceType") String deviceType,
                                       @Field("appType") String appType,
                                       @Field("brandId") String brandId);
}
