/*
 * Builds one or more MelleraFragment instances that show web pages, then places them into an
 * activity's container through MelleraRouter. A caller fills a MelleraWebBuilder and calls one of
 * its load methods, which constructs the MelleraWeb. The caller then uses into() to attach the
 * fragments, or preload() to warm up a single URL. The constructor sets up either one fragment
 * from a single URL or an array of tab fragments from several URLs, and every fragment shares one
 * settings object and receives the same params map in its arguments. The activity is held only
 * weakly, so into() does nothing once the activity has been collected.
 */
package com.common.hatom.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import lib.web.core.IWebSettings;
import lib.web.core.webview.ChromeClientWrapper;
import lib.web.core.webview.PreloadManager;
import lib.web.core.webview.WebSettingsImpl;

import com.common.mellera.core.MelleraRouter;
import com.common.mellera.utils.Constants;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class MelleraWeb {
    private static final String TAG = "MelleraWeb";

    /**
     * activity的弱引用
     */
    private WeakReference<FragmentActivity> mActivity;

    private IWebSettings mSettings;
    private HashMap<String, String> mParams;
    private String mUrl;
    private ChromeClientWrapper mWebChromeClient;


    private MelleraFragment mFragment;  //只需要包含一个HatomFragment就可以了

    private MelleraWebViewClient mWebViewClient;  //内部处理了shouldInterceptRequest，可以拦截网络请求

    //选项卡的fragment
    private MelleraFragment[] mFragments;
    private String[] mUrls;
    /**
     * A value of -1 means there is no tab selection, and into() then takes the single-fragment
     * route even if mFragments exists.
     */
    private int mSelectedPosition = -1;  //选中的位置

    public MelleraWeb(MelleraWebBuilder builder) {
        mActivity = builder.mActivity;
        // One settings wrapper, built from builder.mSettings, is shared by every fragment created
        // below; builder.mSettings is null when settings() was never called.
        mSettings = new WebSettingsImpl(builder.mSettings);
        mParams = builder.mParams;

        /**
         * 1、加载单个url【用webView显示】
         */
        if (builder.mUrl != null) {
            //处理mWebChromeClient
            if (builder.mWebChromeClient instanceof ChromeClientWrapper) {
                // A client that is already a wrapper is used as-is rather than wrapped a second
                // time.
                mWebChromeClient = (ChromeClientWrapper) builder.mWebChromeClient;
            } else {
                mWebChromeClient = new ChromeClientWrapper(builder.mWebChromeClient);
            }

            //处理mWebViewClient
            if (builder.mWebViewClient instanceof MelleraWebViewClient) {
                mWebViewClient = (MelleraWebViewClient) builder.mWebViewClient;
            } else {
                // A plain WebViewClient is wrapped so that the fragment receives a
                // MelleraWebViewClient either way.
                mWebViewClient = new MelleraWebViewClient(builder.mWebViewClient);
            }

            mUrl = builder.mUrl;

            // The single-URL and tab branches are separate checks, so a builder with both mUrl and
            // mUrls set produces both mFragment and mFragments.
            mFragment = MelleraFragment.newInstance();
            PageFinishedListener pageFinishedListener = builder.mPageFinishedListener;
            if (pageFinishedListener != null) {
                mFragment.setPageFinishedListener(pageFinishedListener);
            }

            mFragment.setSettings(mSettings);
            mFragment.setWebViewClient(mWebViewClient);  //传入WebViewClient子类
            mFragment.setWebChromeClient(mWebChromeClient);
            mFragment.setUrl(mUrl);

            Bundle bundle = new Bundle();
            // The params map travels in the fragment's arguments under the key "params", and the
            // same mParams map is handed to every fragment's bundle.
            bundle.putSerializable("params", mParams);
            mFragment.setArguments(bundle);   //设置传参
        }

        /**
         * 2、加载多个url【用多个fragment显示】
         */
        if (builder.mUrls != null) {
            mUrls = builder.mUrls;
            // This value is only read by into(); the constructor does not check it against the
            // array length.
            mSelectedPosition = builder.mSelectedPosition;

            // There is one fragment per URL in the same order, so index i of mFragments shows
            // mUrls[i] and gets tag index i in into().
            mFragments = new MelleraFragment[mUrls.length];

            for (int i = 0; i < mUrls.length; i++) {
                //处理mWebChromeClient
                ChromeClientWrapper webChromeClient;
                if (builder.mWebChromeClient instanceof ChromeClientWrapper) {
                    // When the builder supplied a ChromeClientWrapper, that single instance is
                    // shared by all tab fragments; otherwise each fragment gets its own wrapper
                    // around the same inner client.
                    webChromeClient = (ChromeClientWrapper) builder.mWebChromeClient;
                } else {
                    webChromeClient = new ChromeClientWrapper(builder.mWebChromeClient);
                }

                //处理mWebViewClient
                MelleraWebViewClient webViewClient;
                if (builder.mWebViewClient instanceof MelleraWebViewClient) {
                    // The same sharing rule applies here: a supplied MelleraWebViewClient is
                    // reused by every tab, while a plain client gets a fresh wrapper per tab.
                    webViewClient = (MelleraWebViewClient) builder.mWebViewClient;
                } else {
                    webViewClient = new MelleraWebViewClient(builder.mWebViewClient);
                }

                MelleraFragment melleraFragment = MelleraFragment.newInstance();
                // The same listener object is set on every tab fragment.
                if (builder.mPageFinishedListener != null) {
                    melleraFragment.setPageFinishedListener(builder.mPageFinishedListener);
                }
                melleraFragment.setSettings(mSettings);
                melleraFragment.setWebViewClient(webViewClient);  //传入WebViewClient子类
                melleraFragment.setWebChromeClient(webChromeClient);
                melleraFragment.setUrl(mUrls[i]);
                Bundle bundle = new Bundle();
                bundle.putSerializable("params", mParams);
                melleraFragment.setArguments(bundle);
                mFragments[i] = melleraFragment;
            }
        }
    }

    /**
     * Returns null for instances built with load(String[], int), because only the single-URL
     * branch assigns this field.
     */
    public MelleraFragment getFragment() {
        return mFragment;
    }

    /**
     * The fields are filled only by the fluent setters, and nothing is checked until load() hands
     * the builder to the MelleraWeb constructor.
     */
    @Keep
    public static final class MelleraWebBuilder {
        public IWebSettings mSettings;

        public HashMap<String, String> mParams;
        public String mUrl;
        public WeakReference<FragmentActivity> mActivity;
        public WebChromeClient mWebChromeClient;
        public WebViewClient mWebViewClient;
        public PageFinishedListener mPageFinishedListener;

        /**
         * 下面都是加载多个url时要使用到的参数
         */
        public String[] mUrls;
        /**
         * The single-URL constructor branch never reads this field, so MelleraWeb keeps its own -1
         * in that case.
         */
        private int mSelectedPosition;

        public MelleraWebBuilder(@NonNull FragmentActivity activity) {
            // Only a weak reference is kept, so a builder or MelleraWeb held elsewhere does not
            // keep the activity alive.
            mActivity = new WeakReference<>(activity);
        }

        public MelleraWebBuilder settings(IWebSettings settings) {
            mSettings = settings;
            return this;
        }

        public MelleraWebBuilder webChromeClient(WebChromeClient chromeClient) {
            mWebChromeClient = chromeClient;
            return this;
        }

        public MelleraWebBuilder webViewClient(WebViewClient webViewClient) {
            mWebViewClient = webViewClient;
            return this;
        }

        /**
         * 首个页面加载完成回调接口
         */
        public MelleraWebBuilder firstPageFinishedListener(PageFinishedListener listener) {
            mPageFinishedListener = listener;
            return this;
        }

        public MelleraWebBuilder withParams(HashMap<String, String> params) {
            mParams = params;
            return this;
        }


        /**
         * 加载单个url，设置了远程调试地址时改用该地址
         */
        public MelleraWeb load(@NonNull String url) {
            // Example: load("a.html") with a non-empty debug address "x" loads "x"; with a null or
            // empty address it loads "a.html".
            mUrl = url;
            String path = Constants.getH5ServiceUrl();
            Log.e(TAG, "远程调试地址: " + path);
            if (!TextUtils.isEmpty(path)) {
                mUrl = path;
            }
            // The constructor reads the builder's fields at this moment, so setter calls made
            // after load() do not affect the returned instance.
            return new MelleraWeb(this);
        }

        /**
         * 加载多个url（选项卡），设置了远程调试地址时全部改用该地址
         */
        public MelleraWeb load(@NonNull String[] urls, int selectedPosition) {
            mUrls = urls;
            String path = Constants.getH5ServiceUrl();
            Log.e(TAG, "远程调试地址: " + path);
            if (!TextUtils.isEmpty(path)) {
                // mUrls refers directly to the caller's array, so that array is overwritten; with
                // three URLs, all three entries become the debug address.
                for (int i = 0; i < mUrls.length; i++) {
                    mUrls[i] = path;
                }
            }
            // Passing -1 here makes into() use the single-fragment push instead of pushing the
            // tabs.
            mSelectedPosition = selectedPosition;
            return new MelleraWeb(this);
        }
    }

    /**
     * Like getUrl(), this is set only for single-URL instances and is null for tab instances.
     */
    public ChromeClientWrapper getmWebChromeClient() {
        return mWebChromeClient;
    }

    public IWebSettings getSettings() {
        return mSettings;
    }

    public String getUrl() {
        return mUrl;
    }

    public String[] getUrls() {
        return mUrls;
    }

    public MelleraWeb into(int containerId, String tag, boolean addToBackStack) {
        // If the activity has been collected, no fragment transaction is attempted, and the
        // instance is still returned for chaining.
        FragmentActivity activity = mActivity.get();
        if (activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();

            // 多个fragment时一起加入容器，每个fragment的tag为tag加上序号
            if (mSelectedPosition != -1 && mFragments != null) {
                // Example: the tag "page" with three fragments gives "page0", "page1" and "page2";
                // a null tag leaves every entry null.
                String[] arrTag = new String[mFragments.length];
                if (tag != null) {
                    for (int i = 0; i < arrTag.length; i++) {
                        arrTag[i] = tag + i;
                    }
                }
                // addToBackStack is not passed along on this path; only the single-fragment push
                // receives it.
                MelleraRouter.getInstance().pushFragments(containerId, fragmentManager, mFragments, mSelectedPosition, arrTag);
            } else {
                MelleraRouter.getInstance().push(containerId, fragmentManager, mFragment, tag, addToBackStack);
            }
        }
        return this;
    }

    public MelleraWeb into(int containerId, boolean addToBackStack) {
        // The tag defaults to the simple class name, so tab fragments get tags such as
        // "MelleraFragment0".
        return into(containerId, MelleraFragment.class.getSimpleName(), addToBackStack);
    }


    /**
     * 发起预加载
     */
    public MelleraWeb preload() {
        // This uses the single-URL fields, which the constructor fills only for load(String); for
        // tab instances, mUrl and both clients are null here.
        PreloadManager.getInstance().preload(mUrl,
                mSettings,
                mWebViewClient,
                mWebChromeClient);

        return this;
    }
}
