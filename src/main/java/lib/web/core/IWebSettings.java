package lib.web.core;

import android.webkit.WebView;

/**
 * 调用方自定义的 WebView 配置
 */
public interface IWebSettings {
    /**
     * Called on each WebView before its clients are set and its URL is loaded.
     */
    void bindWebView(WebView webView);
}
