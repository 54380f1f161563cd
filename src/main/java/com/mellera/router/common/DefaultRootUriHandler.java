/*
 * Root handler with a fixed table of three route paths mapped to activity class names. The table
 * is filled when RootUriHandler.lazyInit first calls registerPages, and paths are matched against
 * the request Uri's path.
 */
package com.mellera.router.common;

import android.content.Context;

import com.mellera.router.core.RootUriHandler;

/**
 * 默认的根路由：登记 @RouterUri 页面（无注解处理器，在此手写）
 */
public class DefaultRootUriHandler extends RootUriHandler {

    public DefaultRootUriHandler(Context context) {
        super(context);
    }

    @Override
    protected void registerPages() {
        pages.put("/portal/portal", "com.brivorio.portal.PortalActivity");
        pages.put("/portal/login", "com.brivorio.portal.login.activity.LoginActivity");
        pages.put("/core/webView", "com.brivorio.base.webview.WebViewActivity");
    }
}
