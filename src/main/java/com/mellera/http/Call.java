package com.mellera.http;

import okhttp3.Request;

/**
 * 异步方式的调用
 *
 * @param <T> 泛型
 */
public interface Call<T> extends Callable<T>, Cloneable {

    /**
     * 取消本次请求
     */
    void cancel();

    /**
     * 生成一份新的 {@link Call} 对象
     *
     * @return {@link Call}
     */
    Call<T> clone();

    /**
     * 判断当前请求是否已经被取消
     *
     * @return true 被取消
     */
    boolean isCanceled();

    /**
     * 判断当前请求是否已经被执行了
     *
     * @return true 已经被执行了
     */
    boolean isExecuted();

    /**
     * 生成当前请求的 {@link Request} 对象
     *
     * @return {@link Request}
     */
    Request request();
}
