/*
 * WebViewClient that runs the default page-finished handling and then tells its BridgeWebView to
 * inject the bridge script and send queued messages.
 */
package com.common.hatom.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面加载完成时为 BridgeWebView 注入桥脚本
 */
public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.onBridgeLoaded();
    }
}
