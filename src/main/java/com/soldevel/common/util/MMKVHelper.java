/*
 * Static typed get and put over one private SharedPreferences file; init must run first, since
 * every method uses the field it sets.
 */
package com.soldevel.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 键值存储，保存在应用的 SharedPreferences 中（MMKV 的 native 库在 JVM 上无法加载）
 */
public class MMKVHelper {

    private static final String NAME = "mmkv";

    private static SharedPreferences preferences;

    public static void init(Context context) {
        // Keeps the application context, so no Activity is held.
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background, but reads see the new value at once.
        preferences.edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}
