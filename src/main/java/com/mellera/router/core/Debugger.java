/*
 * Logs router messages at info level under the tag HRouter, formatted with String.format.
 */
package com.mellera.router.core;

import android.util.Log;

/**
 * 路由日志
 */
public class Debugger {
    private static final String TAG = "HRouter";

    public static void i(String msg, Object... args) {
        Log.i(TAG, String.format(msg, args));
    }
}
