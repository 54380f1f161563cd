/*
 * Two-argument function that HRouter.callMethod invokes on a registered service.
 */
package com.mellera.router.method;

/**
 * 两个参数的方法服务
 */
public interface Func2<T1, T2, R> {
    R call(T1 t1, T2 t2);
}
