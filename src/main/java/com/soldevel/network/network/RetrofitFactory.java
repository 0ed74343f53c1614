/*
 * Builds Retrofit clients that share one OkHttpClient with 15 s connect and read timeouts and
 * parse JSON with JacksonEngine's mapper.
 */
package com.soldevel.network.network;

import com.soldevel.network.util.JacksonEngine;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * 创建 Retrofit 实例
 */
public class RetrofitFactory {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static Retrofit create(String baseUrl) {
        // Retrofit rejects a base URL that doesn't end in /, so callers must pass one that does.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(CLIENT)
                .addConverterFactory(JacksonConverterFactory.create(JacksonEngine.getMapper()))
                .build();
    }
}
