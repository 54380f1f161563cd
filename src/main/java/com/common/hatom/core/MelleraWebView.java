/*
 * A BridgeWebView subclass that remembers the BridgeWebViewClient it generates and the
 * MelleraFragment hosting it. getWebViewClient() returns the client produced by
 * generateBridgeWebViewClient(), so it stays null until that method has run.
 */
package com.common.hatom.core;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebViewClient;

import com.common.hatom.jsbridge.BridgeWebView;
import com.common.hatom.jsbridge.BridgeWebViewClient;

public class MelleraWebView extends BridgeWebView  {

    public final static String className = MelleraWebView.class.getSimpleName();


    public MelleraWebView(Context context, AttributeSet atts) {
        super(context, atts);
    }

    public MelleraWebView(Context context, AttributeSet atts, int defStyleAttr) {
        super(context, atts, defStyleAttr);
    }

    public MelleraWebView(Context context) {
        super(context);
    }

    public BridgeWebViewClient bridgeWebViewClient;

    /*承载该 WebView 的 MelleraFragment，供插件调用时使用*/
    private MelleraFragment fragment;

    public void setFragment(MelleraFragment fragment) {
        this.fragment = fragment;
    }

    public MelleraFragment getFragment() {
        return fragment;
    }

    @Override
    public BridgeWebViewClient generateBridgeWebViewClient() {
        // The client is stored so that getWebViewClient() returns this exact instance; each call
        // replaces the stored client.
        bridgeWebViewClient = new BridgeWebViewClient(this);
        return bridgeWebViewClient;
    }

    @Override
    public WebViewClient getWebViewClient() {
        // This reports the stored bridge client rather than any client set on the WebView by other
        // means.
        return bridgeWebViewClient;
    }
}
