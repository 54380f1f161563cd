package com.mellera.http;

/**
 * 异步请求的回调
 *
 * @param <T> 泛型
 */
public interface Callback<T> {

    /**
     * 请求失败回调
     */
    void onError(final Call<T> call, final HttpError error);

    /**
     * 请求完成回调，回调后请求结束
     */
    void onCompleted(final Call<T> call, final Throwable error);

    /**
     * 请求开始回调
     */
    void onStart(final Call<T> call);

    /**
     * 请求成功回调
     */
    void onSuccess(final Call<T> call, final T data);

    /**
     * 解析异常
     *
     * @return 解析得到的 {@link HttpError}
     */
    HttpError parseThrowable(final Call<T> call, final Throwable throwable);
}
