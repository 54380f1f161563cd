/*
 * Hosts a web page in a fragment backed by a WebView taken from the shared preload pool, wiring in
 * the caller-supplied settings, chrome client and page client before loading the target URL. Every
 * registered plugin is exposed to page scripts as a handler. Only plugin names added through
 * addPlugin receive permission results, and activity results reach only the plugin found on the
 * call stack when startActivityForResult ran. Lifecycle events (start, stop, back, view
 * destruction) are forwarded to the page through callHandler. When the debug server class is on
 * the classpath, the fragment also starts and stops the debug socket through the router.
 */
package com.common.hatom.core;

import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import app.util2.AppUtils;
import lib.web.core.IWebSettings;
import lib.web.core.webview.ChromeClientWrapper;
import lib.web.core.webview.PluginHandler;
import lib.web.core.webview.PreloadManager;
import lib.web.core.webview.WebViewPoolManager;

import com.blankj.utilcode.util.ToastUtils;
import com.common.hatom.jsbridge.BridgeWebViewClient;
import com.common.hatom.jsbridge.CallBackFunction;
import com.common.hatom.plugin.MelleraPlugin;
import com.common.hatom.utils.LogUtils;
import com.common.mellera.core.MelleraRouter;
import com.mellera.router.HRouter;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MelleraFragment extends Fragment {
    private static final String TAG = MelleraFragment.class.getSimpleName();
    /**
     * Looked up only by Class.forName; its presence on the classpath alone switches the debug
     * features on.
     */
    private static final String WEB_SOCKET_SERVER_CLASS = "com.mellera.debug.server.MyWebSocketServer";

    /**
     * The arguments bundle starts empty. URL, settings and clients come through the setters, and
     * mSettings, mWebChromeClient and mWebViewClient must all be set before onCreateView, which
     * uses them without checks.
     */
    public static MelleraFragment newInstance() {
        Bundle args = new Bundle();
        MelleraFragment fragment = new MelleraFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /*WebChromeClient 包装*/
    public ChromeClientWrapper mWebChromeClient;
    /*WebViewClient 包装*/
    public MelleraWebViewClient mWebViewClient;
    /*需要动态绑定的插件*/
    public Set<String> pluginNameList = new HashSet<>();
    /*WebView 自定义配置类*/
    public IWebSettings mSettings;
    /**
     * Stays null until onCreateView obtains a pooled WebView, so the methods that use it are meant
     * for after the view exists.
     */
    @Nullable
    private MelleraWebView mWebView;
    //待加载的目标 url
    public String mUrl;
    /**
     * Replaced by getArguments() in onCreateView.
     */
    public Bundle bundle = new Bundle();
    // fragment 添加进入的 FragmentLayout 的 id
    public int mContainerId = View.NO_ID;
    //页面加载状态监听；
    public PageFinishedListener mPageFinishedListener;

    /**
     * Set by startActivityForResult and read by onActivityResult; it holds the last match and is
     * not cleared after the result is delivered.
     */
    private MelleraPlugin tempPluginForResult;
    /**
     * Decided in onCreateView and read again in onDestroyView, so startWS and stopWS are paired.
     */
    public boolean haveDebugModule;

    /**
     * 动态添加插件
     *
     * @param pluginName
     */
    @Keep
    public void addPlugin(String pluginName) {
        // Null or empty names are skipped, and the set drops duplicates. Listed names decide which
        // plugins receive onRequestPermissionsResult and which can be matched in
        // startActivityForResult.
        if (!TextUtils.isEmpty(pluginName))
            pluginNameList.add(pluginName);
    }

    @Keep
    public void callHandler(String handleName, String data, CallBackFunction callBack) {
        // Sends a named event to the JavaScript side through the bridge; the lifecycle methods
        // below pass null data and no callback.
        mWebView.callHandler(handleName, data, callBack);
    }

    /**
     * 清空缓存
     */
    public void clearChache() {
        if (mWebView != null) {
            mWebView.clearCache(true);
        }
    }

    /**
     * @return 该 Fragment 标识，标示该 Fragment 添加进入哪个 FragmentLayout
     */
    @Keep
    public int getContainerId() {
        // The value is cached after the first successful read. A failed read returns NO_ID without
        // caching, so the next call tries again.
        if (mContainerId != View.NO_ID) {
            return mContainerId;
        }
        Field idField = null;
        try {
            // Reads the private mContainerId field of the base Fragment class by name.
            idField = Fragment.class.getDeclaredField("mContainerId");
            idField.setAccessible(true);
            mContainerId = (int) idField.get(this);
            return mContainerId;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return View.NO_ID;
    }

    /**
     * @return 原始 url
     */
    @Keep
    public String getOriginalUrl() {
        if (mWebView != null) {
            return mWebView.getOriginalUrl();
        }
        return null;
    }

    public PageFinishedListener getPageFinishedListener() {
        return mPageFinishedListener;
    }

    public IWebSettings getSettings() {
        return mSettings;
    }

    public String getUrl() {
        return mUrl;
    }

    public ChromeClientWrapper getWebChromeClient() {
        return mWebChromeClient;
    }

    public MelleraWebView getWebView() {
        return mWebView;
    }

    public MelleraWebViewClient getWebViewClient() {
        return mWebViewClient;
    }

    /**
     * webView 回退操作，若不能回退，则关闭当前 Activity
     */
    @Keep
    public void goBack() {
        // Back steps through the WebView history first; only when no history is left does the host
        // activity finish.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            getActivity().finish();
        }
    }

    /**
     * 是否已授予 permission 权限
     *
     * @param permission
     * @return
     */
    @Keep
    public boolean hasPermission(String permission) {
        // Runtime permissions start at API 23, so on older releases every permission counts as
        // granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onActivityCreated(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results go only to tempPluginForResult, and only when some plugin name was
        // added and the static plugin registry is non-empty.
        if (pluginNameList != null && !pluginNameList.isEmpty()) {
            Map<String, MelleraPlugin> pluginMap = MelleraPluginManager.plugins;
            if (pluginMap == null || pluginMap.isEmpty()) {
                LogUtils.e(TAG, "未找到注册插件.");
                return;
            }
            MelleraPlugin melleraPlugin = tempPluginForResult;
            if (melleraPlugin != null) {
                melleraPlugin.onActivityResult(this, requestCode, resultCode, data);
            }
        }

        // Request code 1001 is handled as the return from the overlay permission screen. With
        // permission granted, the debug floating window is shown and given the device's Wi-Fi
        // address.
        if (requestCode == 1001) {
            if (!Settings.canDrawOverlays(requireContext())) {
                ToastUtils.showShort("system_alert_window is not granted");
            } else {
                //显示调试按钮，附带本机 WiFi IP
                WifiManager wifiManager = (WifiManager) AppUtils.getApp().getSystemService(Context.WIFI_SERVICE);
                // formatIpAddress turns the DHCP int into dotted form; without a WifiManager an
                // empty string is passed.
                String ipAddress = wifiManager == null ? "" : Formatter.formatIpAddress(wifiManager.getDhcpInfo().ipAddress);
                HRouter.callMethod("/debug/showSuspensionWindow", "show", requireContext(), this, ipAddress, "");
            }
        }
    }

    public void onBackPressed() {
        // Only notifies the page; unlike goBack, it does not navigate or finish the activity.
        callHandler("onBackPressed", null, null);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Overwrites the empty default bundle with the fragment arguments, which may be null.
        bundle = getArguments();
        String targetUrl = mUrl;
        // A null URL loads a blank page so the WebView is still set up and returned.
        if (targetUrl == null) {
            targetUrl = "about:blank";
        }
        Context context = getContext();
        WebViewPoolManager pool = PreloadManager.webViewPool;
        if (pool != null) {
            // 优先复用已加载 targetUrl 的 WebView，否则取最早放入的一个，并补充一个新的空白 WebView
            int index = pool.entries.size() - 1;
            // Scans from the newest end toward the front for an entry whose URL matches the
            // target, so the last-added match is reused.
            while (index >= 0 && !pool.entries.get(index).url.equals(targetUrl)) {
                index--;
            }
            // Example: entries [blank1, page X, blank2] with target X give index 1. Page X is
            // removed and a new blank is inserted at the front, leaving [new blank, blank1,
            // blank2]. With no match, the front entry is taken instead. Either way the pool keeps
            // its size.
            WebViewPoolManager.PooledWebView pooled = index >= 0 ? pool.entries.remove(index) : pool.entries.removeFirst();
            pool.entries.addFirst(pool.new PooledWebView<>("about:blank", pool.createWebView()));
            ((MutableContextWrapper) ((MelleraWebView) pooled.webView).getContext()).setBaseContext(context);
            mWebView = (MelleraWebView) pooled.webView;
        } else {
            LogUtils.e("MelleraWebViewPoolManager", "Hatom未初始化");
            mWebView = null;
        }

        mSettings.bindWebView(mWebView);
        mWebView.setWebChromeClient(mWebChromeClient);
        // The pooled view's existing bridge client is kept in the wrapper's bridgeClient before it
        // is replaced. After setWebViewClient, the getter would return the wrapper itself.
        mWebViewClient.bridgeClient = (BridgeWebViewClient) mWebView.getWebViewClient();
        mWebView.setWebViewClient(mWebViewClient);
        // Loading starts before the plugin handlers below are registered.
        mWebView.loadUrl(targetUrl);

        // 将所有已注册插件绑定为 js 处理器
        Map<String, MelleraPlugin> pluginMap = MelleraPluginManager.plugins;
        if (pluginMap != null && !pluginMap.isEmpty()) {
            for (Map.Entry<String, MelleraPlugin> entry : pluginMap.entrySet()) {
                // Each plugin gets its own PluginHandler bound to this WebView, under its registry
                // name.
                mWebView.registerHandler(entry.getKey(), new PluginHandler(mWebView, entry.getValue()));
            }
        } else {
            LogUtils.e(MelleraWebView.className, "pluginMap is null or empty.");
        }
        mWebView.setFragment(this);

        // Registers this fragment with the router under its container id and the activity's
        // fragment manager; onDestroyView removes the same entry.
        MelleraRouter.getInstance().addToMap(getContainerId(), getActivity().getSupportFragmentManager(), this);

        try {
            // Only the class's presence is tested; a missing class means non-debug mode.
            Class.forName(WEB_SOCKET_SERVER_CLASS);
            haveDebugModule = true;
        } catch (ClassNotFoundException e) {
            haveDebugModule = false;
            e.printStackTrace();
        }

        if (haveDebugModule) {
            HRouter.callMethod("/debug/startWS", requireContext(), this, requireActivity().getSupportFragmentManager());
        }

        return mWebView;
    }

    @Override
    public void onDestroyView() {
        // The page is told first, while the view still exists. Then the debug window and socket
        // are torn down, and the router entry is removed after super.
        callHandler("onDestroyView", null, null);
        if (haveDebugModule) {
            HRouter.callMethod("/debug/hideSuspensionWindow", "hide", null, null, "", "");
            HRouter.callMethod("/debug/stopWS");
        }
        super.onDestroyView();
        MelleraRouter.getInstance().removeFromMap(getContainerId(), getActivity().getSupportFragmentManager(), this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Nothing is forwarded when no plugin names were added, even if plugins are registered.
        if (pluginNameList == null || pluginNameList.isEmpty()) {
            return;
        }

        Map<String, MelleraPlugin> pluginMap = MelleraPluginManager.plugins;
        if (pluginMap != null && !pluginMap.isEmpty()) {
            // Every listed plugin receives the result, whichever one made the request; names
            // missing from the registry are skipped.
            for (String pluginName : pluginNameList) {
                MelleraPlugin melleraPlugin = pluginMap.get(pluginName);
                if (melleraPlugin != null) {
                    melleraPlugin.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
                }
            }
        } else {
            LogUtils.e(TAG, "未找到注册插件.");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
        // The page hears onStart after the framework's start but hears onStop before the
        // framework's stop.
        callHandler("onStart", null, null);
    }

    @Override
    public void onStop() {
        callHandler("onStop", null, null);
        super.onStop();
    }

    /**
     * 申请动态权限
     *
     * @param requestCode
     * @param perms
     */
    @Keep
    public void requestPermissions(int requestCode, String[] perms) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below API 23 this does nothing, so no permission callback arrives.
            requestPermissions(perms, requestCode);
        }
    }

    public void setPageFinishedListener(PageFinishedListener mPageFinishedListener) {
        this.mPageFinishedListener = mPageFinishedListener;
    }

    public void setSettings(IWebSettings settings) {
        mSettings = settings;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public void setWebChromeClient(ChromeClientWrapper client) {
        mWebChromeClient = client;
    }

    public void setWebView(MelleraWebView webView) {
        this.mWebView = webView;
    }

    public void setWebViewClient(MelleraWebViewClient webViewClient) {
        mWebViewClient = webViewClient;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // 记录发起跳转的插件，以便在 onActivityResult 中回调它
        tempPluginForResult = null;
        // Compares each frame's class with the class names of the listed plugins. Frame 0 is the
        // innermost call. The break leaves only the inner loop, so a match on a caller further out
        // replaces an earlier match.
        StackTraceElement[] eles = new Throwable().getStackTrace();
        for (StackTraceElement ele : eles) {
            String className = ele.getClassName();
            for (String pluginName : pluginNameList) {
                MelleraPlugin melleraPlugin = MelleraPluginManager.plugins.get(pluginName);
                if (melleraPlugin != null && className.equals(melleraPlugin.getPluginClassName())) {
                    tempPluginForResult = melleraPlugin;
                    break;
                }
            }
        }

        super.startActivityForResult(intent, requestCode, options);
    }
}
