/*
 * Builds a push API client; each call creates a new Retrofit for the given base URL.
 */
package com.soldevel.network.api;

import com.soldevel.network.network.RetrofitFactory;

/**
 * 创建接口服务
 */
public class ApiFactory {

    public AppPushService createPushService(String baseUrl) {
        return RetrofitFactory.create(baseUrl).create(AppPushService.class);
    }
}
