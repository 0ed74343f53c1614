/*
 * Saves and loads the single current login result as JSON under one preference key.
 */
package com.elnora.yxc.util;

import com.soldevel.common.util.MMKVHelper;
import com.soldevel.network.entity.LoginResult;
import com.soldevel.network.util.JacksonEngine;

/**
 * 登录信息，以 JSON 保存在 MMKV 中
 */
public class AuthHelper {

    private static final String KEY_LOGIN_RESULT = "loginResult";

    /**
     * 未登录时返回 null
     */
    public static LoginResult getLoginResult() {
        return JacksonEngine.fromJson(MMKVHelper.getString(KEY_LOGIN_RESULT, null), LoginResult.class);
    }

    public static void saveLoginResult(LoginResult loginResult) {
        // Storing null removes the key, so getLoginResult then returns null; the check also keeps
        // toJson from writing the text null.
        MMKVHelper.putString(KEY_LOGIN_RESULT, loginResult == null ? null : JacksonEngine.toJson(loginResult));
    }
}
