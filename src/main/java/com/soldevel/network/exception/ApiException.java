/*
 * Turns a Retrofit response into an error or null, checking the HTTP status, then an empty body,
 * then the ApiResult code, in that order; throwNullException covers null data.
 */
package com.soldevel.network.exception;

import android.content.Context;

import com.soldevel.network.entity.ApiResult;

import retrofit2.Response;

/**
 * 接口异常：HTTP 失败、返回错误码或数据为空
 */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }

    /**
     * HTTP 失败或 ApiResult 的错误码时返回异常，否则返回 null
     */
    public static ApiException analyzeResponse(Context context, Response<?> response, int requestType) {
        // For example, a 500 reply gives 网络请求失败(500) before the body is looked at.
        if (!response.isSuccessful()) {
            return new ApiException("网络请求失败(" + response.code() + ")");
        }
        Object body = response.body();
        if (body == null) {
            return new ApiException("服务器返回数据为空");
        }
        // Bodies of other types pass after only the null check; for ApiResult any code other than
        // 200 returns the server's message.
        if (body instanceof ApiResult) {
            ApiResult<?> result = (ApiResult<?>) body;
            if (result.code != ApiResult.CODE_SUCCESS) {
                return new ApiException(result.message);
            }
        }
        return null;
    }

    public static void throwNullException(Context context, int requestType, Object data) throws ApiException {
        if (data == null) {
            throw new ApiException("服务器返回数据为空");
        }
    }
}
