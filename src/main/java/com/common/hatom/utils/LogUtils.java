/*
 * Thin wrappers over android.util.Log at info, debug and error levels; each call prints only while
 * MelleraConfig.DEBUG is true and is dropped otherwise.
 */
package com.common.hatom.utils;

import android.util.Log;

import com.common.mellera.utils.MelleraConfig;

/**
 * 日志工具，Mellera.openLog() 打开后输出
 */
public class LogUtils {

    public static void i(String tag, String msg) {
        if (MelleraConfig.DEBUG) Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (MelleraConfig.DEBUG) Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (MelleraConfig.DEBUG) Log.e(tag, msg);
    }
}
