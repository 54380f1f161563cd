/*
 * Wraps an optional WebViewClient and forwards most WebView callbacks to it, falling back to the
 * WebViewClient defaults when it is null. Page start and finish, SSL errors and URL overrides go
 * first to a shared bridge client, which can claim a URL load before the delegate is asked. Both
 * request-interception overloads first check the URL against the whitelist store of the
 * RequestInterceptorHub singleton. A blocked request gets an empty text/plain response and a
 * toast. The browsing history is cleared once, the first time the page's original URL is visited.
 */
package com.common.hatom.core;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import app.h5.whitelist.RequestInterceptorHub;

import com.blankj.utilcode.util.ToastUtils;
import com.common.hatom.jsbridge.BridgeWebViewClient;

/**
 * @desc: 代理模式，转发给传入的WebViewClient
 */
public class MelleraWebViewClient extends WebViewClient implements Cloneable {
    /**
     * True until the first visit to the view's original URL clears the history. After that the
     * clear never runs again for this client.
     */
    public boolean historyPending = true;
    /**
     * May be null. Most callbacks then use the WebViewClient defaults, but resource-load, page
     * start/finish and SSL-error callbacks do nothing beyond the bridge.
     */
    public WebViewClient delegate;

    /**
     * The constructor does not set this. It must be assigned before the first page load, because
     * page start/finish, SSL-error and URL-override callbacks call it without a null check.
     */
    public BridgeWebViewClient bridgeClient;

    public MelleraWebViewClient(WebViewClient delegate) {
        this.delegate = delegate;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // On the first callback whose URL matches the current page's original URL, earlier entries
        // are dropped, so Back cannot leave to pages shown before it. The flag is then reset, so
        // later matches leave the history alone.
        if (historyPending && url.equals(view.getOriginalUrl())) {
            // Clear the history once, when the original url is first visited.
            view.clearHistory();
            historyPending = false;
        }
        if (delegate != null) {
            delegate.doUpdateVisitedHistory(view, url, isReload);
        } else {
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        if (delegate != null) {
            delegate.onFormResubmission(view, dontResend, resend);
        } else {
            super.onFormResubmission(view, dontResend, resend);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (delegate != null) {
            delegate.onLoadResource(view, url);
        }
    }

    @RequiresApi(23)
    @Override
    public void onPageCommitVisible(WebView view, String url) {
        if (delegate != null) {
            delegate.onPageCommitVisible(view, url);
        } else {
            super.onPageCommitVisible(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The bridge runs before the delegate, so its page-finished handling always comes first.
        // With no delegate, the default super call is skipped.
        bridgeClient.onPageFinished(view, url);

        if (delegate != null) {
            delegate.onPageFinished(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        bridgeClient.onPageStarted(view, url, favicon);

        if (delegate != null) {
            delegate.onPageStarted(view, url, favicon);
        }
    }

    @RequiresApi(21)
    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        if (delegate != null) {
            delegate.onReceivedClientCertRequest(view, request);
        } else {
            super.onReceivedClientCertRequest(view, request);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (delegate != null) {
            delegate.onReceivedError(view, errorCode, description, failingUrl);
        } else {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        if (delegate != null) {
            delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
        } else {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @RequiresApi(23)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (delegate != null) {
            delegate.onReceivedHttpError(view, request, errorResponse);
        } else {
            super.onReceivedHttpError(view, request, errorResponse);
        }
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        if (delegate != null) {
            delegate.onReceivedLoginRequest(view, realm, account, args);
        } else {
            super.onReceivedLoginRequest(view, realm, account, args);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The bridge sees the SSL error first, then the delegate gets the same handler. With no
        // delegate, the framework default is not invoked, so the outcome rests on what the bridge
        // does with the handler.
        bridgeClient.onReceivedSslError(view, handler, error);

        if (delegate != null) {
            delegate.onReceivedSslError(view, handler, error);
        }
    }

    @RequiresApi(26)
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // The delegate's answer is passed through unchanged, because WebView uses it to decide
        // whether the app handled the lost renderer.
        if (delegate != null) {
            return delegate.onRenderProcessGone(view, detail);
        }
        return super.onRenderProcessGone(view, detail);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        if (delegate != null) {
            delegate.onScaleChanged(view, oldScale, newScale);
        } else {
            super.onScaleChanged(view, oldScale, newScale);
        }
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        if (delegate != null) {
            delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
        } else {
            super.onTooManyRedirects(view, cancelMsg, continueMsg);
        }
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        if (delegate != null) {
            delegate.onUnhandledKeyEvent(view, event);
        } else {
            super.onUnhandledKeyEvent(view, event);
        }
    }

    //旧版本接口：拦截网络请求
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The whitelist check runs before the delegate, so a blocked URL never reaches it. For an
        // allowed URL, the result of the delegate or the default is returned; null lets WebView
        // load the resource normally.
        if (RequestInterceptorHub.getInstance().whiteListStore.isAllowed(url)) {  //允许网络请求
            if (delegate != null) {
                return delegate.shouldInterceptRequest(view, url);
            } else {
                return super.shouldInterceptRequest(view, url);
            }
        } else {  //被拦截了,返回默认空内容
            ToastUtils.showShort("网络请求被拦截");
            // The null stream gives the page an empty text/plain body in place of the real
            // resource. A toast is raised for each blocked request.
            return new WebResourceResponse("text/plain", "UTF-8", null);
        }
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        if (delegate != null) {
            return delegate.shouldOverrideKeyEvent(view, event);
        }
        return super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (delegate != null) {
            // The bridge gets the first chance. If it returns true, the load is consumed and the
            // delegate is not asked; otherwise the delegate's answer decides.
            boolean b = bridgeClient.shouldOverrideUrlLoading(view, url);
            if (b) return b;

            return delegate.shouldOverrideUrlLoading(view, url);
        } else {
            // Without a delegate, the bridge's result alone decides whether WebView loads the URL.
            return bridgeClient.shouldOverrideUrlLoading(view, url);
        }
    }

    @RequiresApi(23)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (delegate != null) {
            delegate.onReceivedError(view, request, error);
        } else {
            super.onReceivedError(view, request, error);
        }
    }

    @RequiresApi(24)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (delegate != null) {
            // The request is reduced to its URL string and passed to the bridge, then to the
            // delegate's string overload, so the delegate's request-based overload is not called
            // from here.
            boolean b = bridgeClient.shouldOverrideUrlLoading(view, request.getUrl().toString());
            if (b) return b;

            return delegate.shouldOverrideUrlLoading(view, request.getUrl().toString());
        } else {
            // With no delegate, this overload uses the framework default and does not consult the
            // bridge.
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    //5.0以上：拦截网络请求
    @RequiresApi(21)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The same whitelist rule as the string overload, applied to the request's full URL
        // string.
        String url = request.getUrl().toString();
        if (RequestInterceptorHub.getInstance().whiteListStore.isAllowed(url)) {
            if (delegate != null) {
                return delegate.shouldInterceptRequest(view, request);
            } else {
                return super.shouldInterceptRequest(view, request);
            }
        } else {
            ToastUtils.showShort("网络请求被拦截");
            return new WebResourceResponse("text/plain", "UTF-8", null);
        }
    }
}
