/*
 * Logs a throwable's string form under one tag and toasts its message; ToastUtil must already be
 * initialised.
 */
package com.soldevel.common.util;

import com.soldevel.logger.log.CommonLogger;

/**
 * 统一处理异常：记录日志并提示异常信息
 */
public class ExceptionHandler {

    private static final String TAG = "ExceptionHandler";

    public static void handleError(Throwable e) {
        CommonLogger.e(TAG, "handleError: " + e);
        ToastUtil.toast(e.getMessage());
    }
}
