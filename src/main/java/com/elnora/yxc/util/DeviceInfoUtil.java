/*
 * Reads device identifiers: the wlan0 hardware address as colon-separated hex, and the system
 * Android ID.
 */
package com.elnora.yxc.util;

import android.content.Context;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 设备标识
 */
public class DeviceInfoUtil {

    /**
     * 系统不给出时的 MAC 地址
     */
    private static final String DEFAULT_MAC = "02:00:00:00:00:00";

    /**
     * wlan0 的 MAC 地址
     */
    public static String getMacInfo() {
        // Only an interface named wlan0, in any letter case, with a hardware address is used; if
        // none exists or listing fails, DEFAULT_MAC is returned.
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = networkInterface.getHardwareAddress();
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName()) || address == null) {
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : address) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    // Each byte becomes two uppercase hex digits, with negative bytes read as
                    // unsigned, so bytes 0x0A and 0xFF give 0A:FF.
                    builder.append(String.format("%02X", b));
                }
                return builder.toString();
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return DEFAULT_MAC;
    }

    public static String getAndroidId(Context context) {
        // Returns the stored system value as is, with no fallback applied here.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
