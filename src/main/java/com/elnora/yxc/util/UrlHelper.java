/*
 * Builds absolute backend URLs by joining a fixed host prefix with a path given by the caller.
 */
package com.elnora.yxc.util;

import com.soldevel.logger.log.CommonLogger;

public class UrlHelper {

    private final static String TAG = "UrlHelper";

    /**
     * 根据Retrofit配置的地址返回完整的url
     *
     * @param right
     * @return
     */
    public static String getRightUrl(String right) {
        String base = "https://api-backend-one.example/api/".substring(0, 31);//域名部分，不含末尾斜杠
        // right should start with a slash: getRightUrl("/x") returns the host followed by
        // /manage/x.
        return base + "/manage" + right;
    }

    /**
     * 固定api网址
     */
    public static String getApiUrl(String right) {
        String base = "https://api-backend-one.example/api/".substring(0, 35);//含/api，不含末尾斜杠
        String link = base + right;
        CommonLogger.d(TAG, "getApiUrl: link=" + link);
        return link;
    }
}
