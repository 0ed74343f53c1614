package com.elnora.yxc;

/**
 * 构建配置
 */
public final class BuildConfig {

    /**
     * 后端接口地址；JVM 系统属性 yxc.baseUrl 可覆盖（运行和测试时指向本机的后端）
     */
    public static final String BASE_URL = System.getProperty("yxc.baseUrl", "https://api-backend-one.example/api/");
}
