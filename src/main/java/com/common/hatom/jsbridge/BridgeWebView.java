/*
 * WebView subclass that carries string messages both ways between Java handlers and page script.
 * Construction enables JavaScript, exposes NativeInterface and installs a client whose
 * page-finished callback calls onBridgeLoaded. Until then callHandler buffers outgoing JSON;
 * afterwards messages go straight to evaluateJavascript. Page messages are moved to the main
 * thread by NativeInterface, and handleMessageFromJs hands each one to a waiting Java callback or
 * a registered BridgeHandler.
 */
package com.common.hatom.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JS 桥 WebView。
 * 消息为 JSON 字符串：
 * 调用 {"handlerName":名称,"data":字符串,"callbackId":回调id（可无）}；
 * 应答 {"responseId":回调id,"responseData":字符串}。
 * JS -> 原生：window.MelleraBridgeNative.postMessage(消息)；
 * 原生 -> JS：MelleraBridge._handleMessageFromNative(消息)，由页面加载完成时注入的 BRIDGE_JS 定义。
 */
public class BridgeWebView extends WebView {
    public static final String NATIVE_INTERFACE = "MelleraBridgeNative";

    /*页面侧脚本：MelleraBridge.registerHandler(name, fn(data, respond)) / callHandler(name, data, fn(responseData))，就绪后派发 MelleraBridgeReady 事件*/
    public static final String BRIDGE_JS = "(function(){if(window.MelleraBridge)return;"
            + "var handlers={},callbacks={},uid=1;"
            + "function send(m){window." + NATIVE_INTERFACE + ".postMessage(JSON.stringify(m));}"
            + "function str(d){return (d===undefined||d===null||typeof d==='string')?d:JSON.stringify(d);}"
            + "window.MelleraBridge={"
            + "registerHandler:function(name,fn){handlers[name]=fn;},"
            + "callHandler:function(name,data,cb){var m={handlerName:name,data:str(data)};"
            + "if(cb){var id='cb_'+(uid++)+'_'+Date.now();callbacks[id]=cb;m.callbackId=id;}send(m);},"
            + "_handleMessageFromNative:function(json){var m=JSON.parse(json);"
            + "if(m.responseId){var cb=callbacks[m.responseId];if(cb){delete callbacks[m.responseId];cb(m.responseData);}return;}"
            + "var respond=m.callbackId?function(d){send({responseId:m.callbackId,responseData:str(d)});}:function(){};"
            + "var h=handlers[m.handlerName];if(h)h(m.data,respond);}};"
            + "var e=document.createEvent('Events');e.initEvent('MelleraBridgeReady');document.dispatchEvent(e);})();";

    /**
     * Java handlers the page can call by name; registering the same name again replaces the
     * earlier handler, and a null handler is ignored.
     */
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    /**
     * Callbacks awaiting a page reply, keyed by callback id; each is removed when its reply
     * arrives, so it fires at most once.
     */
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    /*页面脚本注入前发往 JS 的消息*/
    private List<String> startupMessages = new ArrayList<>();
    /**
     * Incremented before use, so the first Java callback id is java_cb_1.
     */
    private long uniqueId = 0;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        // addJavascriptInterface applies to pages loaded afterwards, so it runs at construction,
        // before any load; the send function in BRIDGE_JS depends on it.
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeInterface(), NATIVE_INTERFACE);
        setWebViewClient(generateBridgeWebViewClient());
    }

    /**
     * A subclass may return its own client, but that client must still call onBridgeLoaded when a
     * page finishes, or callHandler messages stay buffered.
     */
    protected BridgeWebViewClient generateBridgeWebViewClient() {
        return new BridgeWebViewClient(this);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * 调用 JS 注册的 handler
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callBack != null) {
                String callbackId = "java_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        queueMessage(message.toString());
    }

    /**
     * startupMessages doubles as a flag: non-null means the script isn't injected yet, so messages
     * wait there. Once it is null, JSONObject.quote turns each message into one JS string literal
     * for _handleMessageFromNative to parse.
     */
    private void queueMessage(String message) {
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            evaluateJavascript("MelleraBridge._handleMessageFromNative(" + JSONObject.quote(message) + ");", null);
        }
    }

    /**
     * 页面加载完成：注入桥脚本并发出积压的消息
     */
    void onBridgeLoaded() {
        // The script runs before the backlog is flushed so that MelleraBridge exists for each
        // replayed message. Its window.MelleraBridge guard skips a second run in the same
        // document.
        evaluateJavascript(BRIDGE_JS, null);
        List<String> messages = startupMessages;
        // Nulling the list before replay makes queueMessage send each message directly instead of
        // buffering it again.
        startupMessages = null;
        if (messages != null) {
            for (String message : messages) {
                queueMessage(message);
            }
        }
    }

    /**
     * 处理 JS 发来的消息（主线程）
     */
    void handleMessageFromJs(String json) {
        JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // A responseId marks a reply to an earlier callHandler; replies with unknown or already
        // used ids are dropped.
        String responseId = message.optString("responseId", null);
        if (responseId != null) {
            CallBackFunction function = responseCallbacks.remove(responseId);
            if (function != null) {
                function.onCallBack(message.optString("responseData", null));
            }
            return;
        }
        // The reply function does nothing when the page sent no callbackId, so a handler can
        // always call it.
        final String callbackId = message.optString("callbackId", null);
        CallBackFunction responseFunction = new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId == null) return;
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                queueMessage(response.toString());
            }
        };
        // A message naming an unregistered handler is dropped without any reply, so the page's
        // callback for it is never called.
        BridgeHandler handler = messageHandlers.get(message.optString("handlerName"));
        if (handler != null) {
            handler.handler(message.optString("data", null), responseFunction);
        }
    }

    /**
     * 暴露给 JS 的入口（JS 线程调用，转到主线程处理）
     */
    public class NativeInterface {
        @JavascriptInterface
        public void postMessage(final String json) {
            // JavascriptInterface methods run on a WebView background thread; posting to the main
            // looper keeps the maps and WebView calls on one thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleMessageFromJs(json);
                }
            });
        }
    }
}
