/*
 * WebChromeClient that forwards progress and title events to a wrapped client. Without one it
 * falls back to the default behaviour. Every other callback is not overridden, so it keeps the
 * default behaviour and never reaches the wrapped client.
 */
package lib.web.core.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 转发给调用方传入的 WebChromeClient
 */
public class ChromeClientWrapper extends WebChromeClient {
    private final WebChromeClient delegate;

    public ChromeClientWrapper(WebChromeClient delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (delegate != null) {
            delegate.onProgressChanged(view, newProgress);
        } else {
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (delegate != null) {
            delegate.onReceivedTitle(view, title);
        } else {
            super.onReceivedTitle(view, title);
        }
    }
}
