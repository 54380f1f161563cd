/*
 * Sends OkHttp logging-interceptor lines to LogUtils under the tag MelleraHttp, so they appear
 * only while MelleraConfig.DEBUG is set.
 */
package com.mellera.http.interceptors;

import androidx.annotation.NonNull;

import com.common.hatom.utils.LogUtils;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 网络日志输出到 LogUtils
 */
public class DefaultHttpLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(@NonNull String message) {
        LogUtils.i("MelleraHttp", message);
    }
}
