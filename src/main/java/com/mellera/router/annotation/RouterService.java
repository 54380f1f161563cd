package com.mellera.router.annotation;

/**
 * 服务路由（无注解处理器，服务在 HRouter 中登记）
 */
public @interface RouterService {
    Class[] interfaces();

    String key();
}
