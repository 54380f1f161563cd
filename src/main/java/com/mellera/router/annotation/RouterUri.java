package com.mellera.router.annotation;

/**
 * 页面路由（无注解处理器，页面在 DefaultRootUriHandler 中登记）
 */
public @interface RouterUri {
    String[] path();
}
