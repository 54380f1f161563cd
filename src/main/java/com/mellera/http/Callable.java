package com.mellera.http;

import androidx.annotation.NonNull;

/**
 * 同步方式的调用
 *
 * @param <T> 泛型
 */
public interface Callable<T> {

    /**
     * 执行当前请求
     *
     * @return 总是返回泛型对象
     */
    @NonNull
    T execute() throws Throwable;

    /**
     * 排队执行当前请求
     *
     * @param callback 请求回调
     */
    void enqueue(final Callback<T> callback);
}
