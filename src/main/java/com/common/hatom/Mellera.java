/*
 * Static entry point for the web-app container: it hands template mapping and the log flag to
 * MelleraConfig, route storage and lookup to the MelleraRouter singleton, and page hosting to a
 * MelleraWeb builder. init must run first, because it stores the context that route registration
 * and asset checks read later; it also creates the shared web-view pool and starts the plugin
 * manager. Registering routes saves the config list, then loads each route file on its own
 * background thread, so lookups can return nothing until those threads finish.
 */
package com.common.hatom;

import android.content.Context;
import android.content.res.AssetManager;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.util2.AppUtils;
import app.h5.whitelist.RequestInterceptorHub;
import lib.web.core.webview.PreloadManager;
import lib.web.core.webview.WebViewPoolManager;

import com.common.hatom.bean.Group;
import com.common.hatom.bean.Route;
import com.common.hatom.bean.RouteConfig;
import com.common.hatom.core.MelleraPluginManager;
import com.common.mellera.core.MelleraRouter;
import com.common.hatom.core.MelleraWeb;
import com.common.mellera.unzip.WebAppJsonParser;
import com.common.mellera.utils.MelleraConfig;
import com.common.hatom.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 粗粒度的 Api 总门面
 */
public class Mellera {
    private static final String TAG = "Mellera";
    /**
     * Set only by init and null before it runs, so isFileExist would throw on getAssets if called
     * first.
     */
    private static Context mContext;

    /**
     * 模板配置，
     *
     * @param map key -> templetName, value -> hostActivityName
     */
    public static void addTemplete(Map<String, String> map) {
        MelleraConfig.addTemplete(map);
    }

    /**
     * 路由加载完成回调
     */
    @Keep
    public interface RegisterCallback {
        void onFinished();
    }

    @Keep
    public interface ImageLoader {
        void loadImage(Context context, String imgUrl, ImageView imageView);
    }

    /**
     * One loader shared by all callers; null until setImageLoader runs, and since the field is
     * public it can also be assigned directly.
     */
    public static ImageLoader imageLoader;

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * 注册图片加载回调，use to load image
     *
     * @param loader
     */
    public static void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    /**
     * 得到 templetName 映射的 activityName
     *
     * @param templeteName
     * @return hostActivityName
     */
    public static String getTemleteActivityName(String templeteName) {
        return MelleraConfig.getTemleteActivityName(templeteName);
    }

    /**
     * 初始化，传入 context
     *
     * @param context
     */
    public static final void init(Context context) {
        mContext = context;
        PreloadManager.webViewPool = new WebViewPoolManager(context);
        MelleraPluginManager.init(context);

        //初始化HTTP请求白名单
        String metaData;
        // The pool and plugin manager are already set up at this point, so they stay initialised
        // even when the metadata lookup throws and the method returns early.
        try {
            metaData = AppUtils.getMetaData("white_list");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The literal text "null" means no list; otherwise entries are split on semicolons, e.g.
        // "a.com;b.com" becomes two entries added to the interceptor's white list.
        if (!"null".equals(metaData)) {
            List<String> strings = Arrays.asList(metaData.split(";"));
            RequestInterceptorHub.getInstance().addWhiteList(strings);
        }
    }

    /**
     * 判断 assets 的 dirPath 目录下是否存在名为 fileName 的文件
     *
     * @param dirPath
     * @param fileName
     */
    private static boolean isFileExist(String dirPath, String fileName) {
        // Lists the asset directory and compares each name exactly; an IOException is logged and
        // reported as false.
        AssetManager assets = mContext.getAssets();
        try {
            String[] names = assets.list(dirPath);
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(fileName)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 在子线程中注册 rootPath 下 pageUrl 对应文件的路由
     *
     * @param rootPath
     * @param pageUrl
     */
    private static void registerRoutes(final String rootPath, final String pageUrl) {

        // Each call starts a new thread, so the method returns before the route file is read;
        // registration is skipped when the router already has this pageUrl.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Asset and http(s) URLs go to the router unchanged; anything else is treated as a
                // path on local storage.
                if (pageUrl.startsWith("file:///android_asset")) {
                    // assets
                    if (!MelleraRouter.getInstance().hasRegistered(pageUrl)) {
                        MelleraRouter.getInstance().registerRoutes(mContext, rootPath, pageUrl);
                    }
                } else if (pageUrl.startsWith("http://") ||
                        pageUrl.startsWith("https://")) {
                    if (!MelleraRouter.getInstance().hasRegistered(pageUrl)) {
                        MelleraRouter.getInstance().registerRoutes(mContext, rootPath, pageUrl);
                    }
                } else {
                    // 加载本地磁盘上的路由文件
                    File file = new File(pageUrl.replace("file://", ""));
                    if (file.exists()) {
                        if (!MelleraRouter.getInstance().hasRegistered(pageUrl)) {
                            MelleraRouter.getInstance().registerRoutes(mContext, rootPath, pageUrl);
                        }
                    } else {
                        // A missing file is only logged; no route is registered and the caller is
                        // not told.
                        LogUtils.e(TAG, "Route File " + pageUrl + " not exist");
                    }
                }
            }
        }).start();
    }

    /**
     * 注册各种路由的回调
     *
     * @param routeConfigList 路由配置列表
     */
    public static void registerRoutes(List<RouteConfig> routeConfigList) {

        // The whole list is stored before any loading thread starts, so every config is saved even
        // if its route file later turns out to be missing.
        MelleraRouter.getInstance().saveRouteConfig(routeConfigList);

        // One thread per config, running independently, so the order in which configs finish
        // loading is not fixed.
        for (int i = 0; i < routeConfigList.size(); i++) {
            registerRoutes(routeConfigList.get(i).getRootPath(), routeConfigList.get(i).getPageRouterUrl());
        }
    }

    /**
     * 根据 pageUrl 获得对应路由原数据
     *
     * @param pageUrl
     * @return 路由原数据
     */
    public static Route getRouteDataForPageUrl(String pageUrl) {
        return MelleraRouter.getInstance().getRouteDataForPageUrl(pageUrl);
    }

    /**
     * 根据 pageUrl 获得对应路由的父节点
     *
     * @param pageUrl
     * @return 父节点
     */
    public static Group getRouteDataGroupForPageUrl(String pageUrl) {
        return MelleraRouter.getInstance().getRouteDataGroupForPageUrl(pageUrl);
    }

    /**
     * 清除所有已经注册的路由
     */
    public static void clearRegisterRoutes() {
        MelleraRouter.getInstance().clearRegisterRoutes();
    }


    public static final String EXTRA_URL = "URL";
    public static final String EXTRA_PARAMS = "params";
    public static final String EXTRA_ALLOW_BACK = "allowBack";
    public static final String EXTRA_MENU_ICON = "menuIcon";
    public static final String EXTRA_MENU_NAME = "menuName";
    public static final String EXTRA_NEED_LOADING = "needLoading";


    //配置

    /**
     * 打开 Log 日志
     */
    public static void openLog() {
        // Only switches logging on; nothing here switches it off again.
        MelleraConfig.DEBUG = true;
    }

    /**
     * 解析远端的 webApp.json 文件
     *
     * @param url
     * @param callback
     */
    public static void parseRemoteWebAppJson(String url, WebAppJsonParser.Callback callback) {
        // Uses a new parser per call; the result arrives through the callback, not as a return
        // value.
        new WebAppJsonParser().parse(url, callback);
    }

    public static void onBackPressed(int containerId, FragmentManager fragmentManager) {
        MelleraRouter.getInstance().onBackPressed(containerId, fragmentManager);
    }

    /**
     * Returns a fresh builder bound to the host activity on each call; configure it, then finish
     * with into to place the page in a container.
     */
    public static MelleraWeb.MelleraWebBuilder with(@NonNull FragmentActivity hostActivity) {
        return new MelleraWeb.MelleraWebBuilder(hostActivity);
    }
}
