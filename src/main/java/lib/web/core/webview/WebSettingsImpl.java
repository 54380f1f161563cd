package lib.web.core.webview;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

import lib.web.core.IWebSettings;

/**
 * 默认 WebView 配置，再叠加调用方的自定义配置
 */
public class WebSettingsImpl implements IWebSettings {
    private final IWebSettings custom;

    public WebSettingsImpl(IWebSettings custom) {
        this.custom = custom;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void bindWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // Custom settings run after the defaults, so they can override them; a null custom keeps
        // only the defaults.
        if (custom != null) {
            custom.bindWebView(webView);
        }
    }
}
