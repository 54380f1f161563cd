package lib.web.core.webview;

import android.webkit.WebViewClient;

import com.common.hatom.core.MelleraWebView;
import com.common.hatom.core.MelleraWebViewClient;

import lib.web.core.IWebSettings;

/**
 * 预加载页面，加载好的 WebView 放入池中供 MelleraFragment 复用
 */
public class PreloadManager {
    /**
     * Stays null until set from elsewhere; while it is null, preload loads nothing and returns
     * false.
     */
    public static WebViewPoolManager webViewPool;
    private static final PreloadManager instance = new PreloadManager();

    public static PreloadManager getInstance() {
        return instance;
    }

    public boolean preload(String url, IWebSettings settings, WebViewClient webViewClient, ChromeClientWrapper chromeClient) {
        if (webViewPool == null) {
            return false;
        }
        MelleraWebView webView = webViewPool.createWebView();
        // Settings are bound before loadUrl so they already apply to the first load.
        settings.bindWebView(webView);
        webView.setWebChromeClient(chromeClient);
        // Gives the client this view's own bridge client before the client is installed on the
        // view.
        if (webViewClient instanceof MelleraWebViewClient) {
            ((MelleraWebViewClient) webViewClient).bridgeClient = webView.bridgeWebViewClient;
        }
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(url);
        // Loading starts before the view is pooled; the entry keeps the URL beside the view.
        webViewPool.entries.addLast(webViewPool.new PooledWebView<>(url, webView));
        return true;
    }
}
