package com.elnora.yxc.util;

/**
 * 安装渠道
 */
public class ChannelUtil {

    /**
     * 渠道编码
     */
    public static final String CHANNEL_ID = "official";
}
