/*
 * Keeps a list of WebViews, each with the URL it holds, starting with one blank WebView made at
 * construction.
 */
package lib.web.core.webview;

import android.content.Context;
import android.content.MutableContextWrapper;

import com.common.hatom.core.MelleraWebView;

import java.util.LinkedList;

/**
 * WebView 池：预先创建的空白 WebView 与预加载过的 WebView
 */
public class WebViewPoolManager {
    private final Context context;
    public final LinkedList<PooledWebView<MelleraWebView>> entries = new LinkedList<>();

    public WebViewPoolManager(Context context) {
        // Using the application context keeps the pool from holding an Activity.
        this.context = context.getApplicationContext();
        entries.add(new PooledWebView<>("about:blank", createWebView()));
    }

    public MelleraWebView createWebView() {
        // MutableContextWrapper lets a pooled WebView later be given a different base context
        // through setBaseContext.
        return new MelleraWebView(new MutableContextWrapper(context));
    }

    public class PooledWebView<T> {
        public String url;
        public T webView;

        public PooledWebView(String url, T webView) {
            this.url = url;
            this.webView = webView;
        }
    }
}
