/*
 * A bridge plugin that lets web pages open, show, close and preload pages, clear caches and exit.
 * Each bridge method checks the callback, parses the JSON payload into PageParams or
 * PreloadParams, and branches on the target prefix: "html:" for web containers and "native:" for
 * native screens. Each outcome goes back through the CallBackFunction as a JSON SuccessResult or
 * FailResult. Native screens opened through FragmentUriRequest use request code 888, which
 * onActivityResult matches to send the screen's returned "params" back to the page's callback.
 */
package com.common.hatom.plugin.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.util3.AppHolder;
import lib.json.core.JsonUtils;
import lib.json.core.ResultMap;
import lib.text.core.util.StringUtils;
import lib.web.core.webview.ChromeClientWrapper;
import lib.web.core.webview.PreloadManager;
import lib.web.core.webview.WebSettingsImpl;

import com.common.hatom.Mellera;
import com.common.hatom.bean.FailResult;
import com.common.hatom.bean.Result;
import com.common.hatom.bean.SuccessResult;
import com.common.hatom.core.MelleraFragment;
import com.common.mellera.core.MelleraRouter;
import com.common.hatom.core.MelleraWebViewClient;
import com.common.hatom.jsbridge.CallBackFunction;
import com.common.hatom.plugin.MelleraPlugin;
import com.common.hatom.plugin.router.bean.PageParams;
import com.common.hatom.plugin.router.bean.PreloadParams;
import com.common.hatom.templete.ITempleteBaseContract;
import com.common.hatom.utils.PluginUtils;
import com.mellera.router.common.FragmentUriRequest;
import com.mellera.router.core.OnCompleteListener;
import com.mellera.router.core.UriRequest;

import java.util.Iterator;
import java.util.List;

/**
 * 路由插件：供JS调用的页面打开、返回、显示、预加载、清除缓存和退出等方法
 */
public class Router extends MelleraPlugin {

    /**
     * Only results carrying request code 888 and an Intent are handled; other request codes, and
     * results with no data, are ignored.
     */
    @Override
    public void onActivityResult(final Fragment fragment, int requestCode, int resultCode, Intent data) {
        // 888 为打开原生页面时使用的请求码
        if (requestCode == 888 && data != null) {
            // The callback is looked up from the fragment that received the result; if none is
            // found, the returned data is dropped without a reply.
            final CallBackFunction function = getCallBackFunctionByFragment(fragment);
            if (function != null) {
                ResultMap resultMap = new ResultMap();
                Bundle bundle = data.getBundleExtra("params");
                // Every key in the returned "params" bundle is copied into the result map, so the
                // page gets back all values the native screen put there.
                Iterator<String> iterator = bundle.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    resultMap.put(key, bundle.get(key));
                }
                // Status 0 together with the copied map is sent to the page as JSON.
                function.onCallBack(JsonUtils.toJson(new Result(0, resultMap.toMap())));
            }
        }
    }


    /**
     * 主动显示html容器
     */
    public void showPage(Fragment webFragment, String data, final CallBackFunction function) {
        PluginUtils.functionCheckNUll(function);
        // A payload that fails to parse gives null and is handled in the same branch as a missing
        // target.
        PageParams pageParams = JsonUtils.fromJson(data, PageParams.class);
        if (pageParams == null || TextUtils.isEmpty(pageParams.target)) {
            function.onCallBack(JsonUtils.toJson(new FailResult("参数错误")));
        } else {
            // Only web targets can be shown here; any other prefix is rejected with a format
            // error.
            if (pageParams.target.startsWith("html:")) {
                String targetUrl = pageParams.target.substring("html:".length());
                if (!targetUrl.startsWith("http://") && !targetUrl.startsWith("https://")) {
                    // 将 scheme://path 转换为当前页面 webapp_scheme 目录下的地址
                    String[] jumpSchemes = targetUrl.split("://");
                    String jumpScheme = jumpSchemes[0];
                    String physicPath = jumpSchemes[1];
                    targetUrl = MelleraRouter.getInstance().getRootPath(jumpScheme) + physicPath;
                }
                // The fragment is cast to MelleraFragment so its container id and fragment manager
                // can be handed to MelleraRouter.show.
                MelleraRouter.getInstance().show(((MelleraFragment) webFragment).getContainerId(), ((MelleraFragment) webFragment).getFragmentManager(), targetUrl);
                // Success is reported as soon as show returns.
                function.onCallBack(JsonUtils.toJson(new SuccessResult()));
            } else {
                function.onCallBack(JsonUtils.toJson(new FailResult("页面路径格式错误")));
            }
        }
    }

    /**
     * 主动关闭html容器，返回之前的页面或目标页面
     */
    public void popPage(final Fragment fragment, String data, final CallBackFunction function) {
        PluginUtils.functionCheckNUll(function);
        PageParams pageParams = JsonUtils.fromJson(data, PageParams.class);
        final MelleraFragment webFragment = (MelleraFragment) fragment;
        // With no target, popping goes back to the previous page, and the hosting activity decides
        // through onPopPage whether that is possible.
        if (pageParams == null || TextUtils.isEmpty(pageParams.target)) {
            if (webFragment.getActivity() instanceof ITempleteBaseContract) {
                boolean success = ((ITempleteBaseContract) webFragment.getActivity()).onPopPage(webFragment);
                if (success) {
                    //返回成功
                    function.onCallBack(JsonUtils.toJson(new SuccessResult()));
                } else {
                    function.onCallBack(JsonUtils.toJson(new FailResult("无法返回之前的页面")));
                }
            } else {
                // Activities that do not implement ITempleteBaseContract cannot pop pages, so the
                // request fails.
                function.onCallBack(JsonUtils.toJson(new FailResult("当前页面不支持返回之前页面")));
            }
        } else {
            // With an html target, the address is resolved the same way as in showPage, and the
            // activity pops back to that page with the given params.
            if (pageParams.target.startsWith("html:")) {
                String target = pageParams.target;
                String targetUrl = target.substring("html:".length());
                if (!targetUrl.startsWith("http://") && !targetUrl.startsWith("https://")) {
                    String[] jumpSchemes = targetUrl.split("://");
                    String jumpScheme = jumpSchemes[0];
                    String physicPath = jumpSchemes[1];
                    targetUrl = MelleraRouter.getInstance().getRootPath(jumpScheme) + physicPath;
                } else {
                    targetUrl = target.substring("html:".length());
                }
                if (webFragment.getActivity() instanceof ITempleteBaseContract) {
                    boolean success = ((ITempleteBaseContract) webFragment.getActivity()).onPopPage(webFragment, targetUrl, pageParams.params);
                    if (success) {
                        //返回成功
                        function.onCallBack(JsonUtils.toJson(new SuccessResult()));
                    } else {
                        function.onCallBack(JsonUtils.toJson(new FailResult("无法返回目标页面")));
                    }
                } else {
                    function.onCallBack(JsonUtils.toJson(new FailResult("当前页面不支持返回之前页面")));
                }
            } else if (pageParams.target.startsWith("native:")) {
                // A native target has every "native:" substring removed, and the rest is routed as
                // a URI. Request code 888 lets onActivityResult send back whatever the opened
                // screen returns.
                new FragmentUriRequest(fragment, pageParams.target.replace("native:", ""))
                        .activityRequestCode(888)
                        .putExtra("params", pageParams.params)
                        .onComplete(new OnCompleteListener() {
                            // The router's completion listener turns success or error into the
                            // page's callback; the error result code is not passed on.
                            @Override
                            public void onSuccess(@NonNull UriRequest request) {
                                function.onCallBack(JsonUtils.toJson(new SuccessResult()));
                            }

                            @Override
                            public void onError(@NonNull UriRequest request, int resultCode) {
                                function.onCallBack(JsonUtils.toJson(new FailResult("打开页面失败")));
                            }
                        }).start();
            } else {
                function.onCallBack(JsonUtils.toJson(new FailResult("页面路径格式错误")));
            }
        }
    }

    public void pushPage(final Fragment fragment, String data, CallBackFunction function) {
        PluginUtils.functionCheckNUll(function);
        PageParams pageParams = JsonUtils.fromJson(data, PageParams.class);
        // Unlike popPage, an empty target here is a parameter error and not a back navigation.
        if (pageParams == null || TextUtils.isEmpty(pageParams.target)) {
            function.onCallBack(JsonUtils.toJson(new FailResult("参数错误")));
        } else {
            if (pageParams.target.startsWith("html:")) {
                String type = "";
                String targetUrl = pageParams.target.substring("html:".length());
                if (!targetUrl.startsWith("http://") && !targetUrl.startsWith("https://")) {
                    String[] jumpSchemes = targetUrl.split("://");
                    String jumpScheme = jumpSchemes[0];
                    String physicPath = jumpSchemes[1];
                    targetUrl = MelleraRouter.getInstance().getRootPath(jumpScheme) + physicPath;
                } else {
                    targetUrl = targetUrl.split("html:")[0];
                }
                // The router's route type for the URL picks the container type by prefix, e.g. a
                // route type "topbar_1" gives "topbar". Any route type that starts with none of
                // the three known prefixes ends the call with a failure.
                String routeType = MelleraRouter.getInstance().getRouteType(targetUrl);
                if (routeType.startsWith("standard")) {
                    type = "standard";
                } else if (routeType.startsWith("topbar")) {
                    type = "topbar";
                } else if (routeType.startsWith("bottomNavigation")) {
                    type = "bottomNavigation";
                } else {
                    function.onCallBack(JsonUtils.toJson(new FailResult("未知的页面类型，" + routeType)));
                    return;
                }
                // The hosting activity opens the new page through onPushPage, using the chosen
                // type, URL and params.
                if (fragment.getActivity() instanceof ITempleteBaseContract) {
                    boolean success = ((ITempleteBaseContract) fragment.getActivity())
                            .onPushPage((MelleraFragment) fragment, type, targetUrl, pageParams.params);
                    if (success) {
                        //返回成功
                        function.onCallBack(JsonUtils.toJson(new SuccessResult()));
                    } else {
                        function.onCallBack(JsonUtils.toJson(new FailResult("无法预加载该页面：未被识别的页面类型")));
                    }
                } else {
                    function.onCallBack(JsonUtils.toJson(new FailResult("当前页面无法开启新页面")));
                }
            } else if (pageParams.target.startsWith("native:")) {
                String url = pageParams.target;
                String path = url.replace("native:", "");
                // A native path with no dot goes through the URI router. A path with a dot is read
                // as an app package, optionally followed by an activity class.
                if (!path.contains(".")) {
                    new FragmentUriRequest(fragment, path)
                            .activityRequestCode(888)
                            .putExtra("params", pageParams.params)
                            .onComplete(new OnCompleteListener() {
                                @Override
                                public void onSuccess(@NonNull UriRequest request) {
                                    function.onCallBack(JsonUtils.toJson(new SuccessResult()));
                                }

                                @Override
                                public void onError(@NonNull UriRequest request, int resultCode) {
                                    function.onCallBack(JsonUtils.toJson(new FailResult("打开页面失败")));
                                }
                            }).start();
                } else {
                    // 路径格式：/包名 或 /本应用包名/Activity类名
                    String[] appAndActivity = path.substring(1).split("/");
                    String packageName = appAndActivity[0];
                    // An app that is not installed fails before any launch is attempted.
                    boolean isExist = checkApkExist(fragment.requireContext(), packageName);
                    if (!isExist) {
                        function.onCallBack(JsonUtils.toJson(new FailResult("应用不存在")));
                        return;
                    }
                    // With only a package, the app's launcher activity is looked up and started.
                    if (appAndActivity.length == 1) {
                        String pkg = appAndActivity[0];
                        // 查找目标应用的启动Activity
                        String launcherActivity = "";
                        Intent intent = null;
                        if (!StringUtils.isBlank(pkg)) {
                            // A MAIN/LAUNCHER query limited to the package finds its launchable
                            // activities, and the first match is used.
                            Intent queryIntent = new Intent(Intent.ACTION_MAIN, null);
                            queryIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            queryIntent.setPackage(pkg);
                            List<ResolveInfo> infos = AppHolder.getApp().getPackageManager()
                                    .queryIntentActivities(queryIntent, 0);
                            if (infos != null && infos.size() != 0) {
                                launcherActivity = infos.get(0).activityInfo.name;
                            }
                        }
                        if (!StringUtils.isBlank(launcherActivity)) {
                            Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            launchIntent.setClassName(pkg, launcherActivity);
                            // FLAG_ACTIVITY_NEW_TASK starts the other app in its own task.
                            intent = launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        // If the package has no launcher activity, no Intent is built and the call
                        // fails.
                        if (intent == null) {
                            function.onCallBack(JsonUtils.toJson(new FailResult("应用无法启动")));
                            return;
                        }
                        intent.putExtra("params", pageParams.params);
                        fragment.startActivity(intent);
                        function.onCallBack(JsonUtils.toJson(new SuccessResult()));
                    } else if (appAndActivity.length > 1) {
                        // An explicit activity may only be opened in this app's own package. Any
                        // path segments after the activity name are ignored.
                        if (!packageName.equals(fragment.requireContext().getPackageName())) {
                            function.onCallBack(JsonUtils.toJson(new FailResult("只能打开本应用的页面")));
                            return;
                        }
                        Intent intent = new Intent();
                        String activityName = appAndActivity[1];
                        // The activity is started by explicit class name with the params as an
                        // extra, without request code 888. Its result therefore does not come back
                        // through onActivityResult.
                        intent.setClassName(packageName, activityName);
                        intent.putExtra("params", pageParams.params);
                        fragment.startActivity(intent);
                        function.onCallBack(JsonUtils.toJson(new SuccessResult()));
                    }
                }
            } else {
                function.onCallBack(JsonUtils.toJson(new FailResult("页面路径格式错误")));
            }
        }
    }

    /**
     * Returns true only when the package manager knows the package. An empty name, or a
     * NameNotFoundException, gives false.
     */
    private boolean checkApkExist(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // The GET_UNINSTALLED_PACKAGES flag is passed with the lookup.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void preload(final MelleraFragment webFragment, String data, CallBackFunction function) {
        PluginUtils.functionCheckNUll(function);
        PreloadParams preloadParams = JsonUtils.fromJson(data, PreloadParams.class);
        if (preloadParams == null || TextUtils.isEmpty(preloadParams.target)) {
            function.onCallBack(JsonUtils.toJson(new FailResult("参数错误")));
        } else {
            if (preloadParams.target.startsWith("html:")) {
                // Web targets are resolved to a full URL the same way as in showPage; other
                // prefixes cannot be preloaded.
                String targetUrl = preloadParams.target.substring("html:".length());
                if (!targetUrl.startsWith("http://") && !targetUrl.startsWith("https://")) {
                    String[] jumpSchemes = targetUrl.split("://");
                    String jumpScheme = jumpSchemes[0];
                    String physicPath = jumpSchemes[1];
                    targetUrl = MelleraRouter.getInstance().getRootPath(jumpScheme) + physicPath;
                } else {
                    targetUrl = preloadParams.target.substring("html:".length());
                }
                // A fresh WebSettingsImpl, MelleraWebViewClient and ChromeClientWrapper, each
                // built with null, are passed to the preloader. Its boolean return value decides
                // success or failure.
                boolean success = PreloadManager.getInstance().preload(targetUrl,
                        new WebSettingsImpl(null),
                        new MelleraWebViewClient(null),
                        new ChromeClientWrapper(null));
                if (success) {
                    //返回成功
                    function.onCallBack(JsonUtils.toJson(new SuccessResult()));
                } else {
                    function.onCallBack(JsonUtils.toJson(new FailResult("预加载失败")));
                }
            } else {
                function.onCallBack(JsonUtils.toJson(new FailResult("无法预加载该页面")));
            }
        }
    }

    /**
     * 主动退出App，关闭所有html容器
     */
    public void exitWebApp(final MelleraFragment webFragment, String data, CallBackFunction function) {
        PluginUtils.functionCheckNUll(function);
        // The success reply is sent before the activity finishes, so the page gets an answer while
        // its container still exists.
        function.onCallBack(JsonUtils.toJson(new SuccessResult()));
        // A non-empty payload is returned to the caller of this activity as RESULT_OK with a
        // "data" extra. With an empty payload, no result is set.
        if (!TextUtils.isEmpty(data)) {
            Intent intent = new Intent();
            intent.putExtra("data", data);
            webFragment.requireActivity().setResult(Activity.RESULT_OK, intent);
        }
        // Finishing the hosting activity closes every web container it holds.
        webFragment.getActivity().finish();
    }

    /**
     * 主动清除缓存
     */
    public void clearCache(final MelleraFragment fragment, String data, final CallBackFunction function) {
        PluginUtils.functionCheckNUll(function);
        // The calling fragment is cleared first. The loop then clears every MelleraFragment in the
        // activity's fragment manager, which may include the caller again.
        fragment.clearChache();
        List<Fragment> fragments = fragment.getActivity().getSupportFragmentManager().getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment instance = fragments.get(i);
            if (instance instanceof MelleraFragment) {
                ((MelleraFragment) instance).clearChache();
            }
        }
        function.onCallBack(JsonUtils.toJson(new SuccessResult()));
    }

    /**
     * 主动返回上一个html容器
     */
    @Deprecated
    public void backHistory(final MelleraFragment fragment, String data, final CallBackFunction function) {
        PluginUtils.functionCheckNUll(function);
        // MelleraRouter tries to pop the container stack first; if that fails, the fragment's own
        // goBack is used instead. Success is reported either way.
        boolean backSuccess = MelleraRouter.getInstance().pop(fragment.getContainerId(), fragment.getFragmentManager());
        if (!backSuccess) {
            fragment.goBack();
        }
        function.onCallBack(JsonUtils.toJson(new SuccessResult()));
    }

    /**
     * 主动打开原生界面或H5网页
     */
    @Deprecated
    public void openPage(final Fragment fragment, String data, final CallBackFunction function) {
        PluginUtils.functionCheckNUll(function);
        PageParams pageParams = JsonUtils.fromJson(data, PageParams.class);
        if (pageParams == null || TextUtils.isEmpty(pageParams.target)) {
            function.onCallBack(JsonUtils.toJson(new FailResult("参数错误")));
        } else {
            if (pageParams.target.startsWith("html:")) {
                String targetUrl = pageParams.target.substring("html:".length());
                if (!targetUrl.startsWith("http://") && !targetUrl.startsWith("https://")) {
                    String[] jumpSchemes = targetUrl.split("://");
                    String jumpScheme = jumpSchemes[0];
                    String physicPath = jumpSchemes[1];
                    targetUrl = MelleraRouter.getInstance().getRootPath(jumpScheme) + physicPath;
                }
                // The new web page is built with this fragment's settings and clients and loaded
                // into the same container id.
                Mellera.with(fragment.getActivity())
                        .withParams(pageParams.params)
                        .settings(((MelleraFragment) fragment).getSettings())
                        .webViewClient(((MelleraFragment) fragment).getWebViewClient())
                        .webChromeClient(((MelleraFragment) fragment).getWebChromeClient())
                        .withParams(pageParams.params)
                        .load(targetUrl)
                        .into(((MelleraFragment) fragment).getContainerId(), true);
            } else if (pageParams.target.startsWith("native:")) {
                // Native targets are routed as in popPage, with request code 888 so that returned
                // params reach onActivityResult.
                new FragmentUriRequest(fragment, pageParams.target.replace("native:", ""))
                        .activityRequestCode(888)
                        .putExtra("params", pageParams.params)
                        .onComplete(new OnCompleteListener() {
                            @Override
                            public void onSuccess(@NonNull UriRequest request) {
                                function.onCallBack(JsonUtils.toJson(new SuccessResult()));
                            }

                            @Override
                            public void onError(@NonNull UriRequest request, int resultCode) {
                                function.onCallBack(JsonUtils.toJson(new FailResult("打开页面失败")));
                            }
                        }).start();
            } else {
                // Targets with neither prefix are rejected.
                function.onCallBack(JsonUtils.toJson(new FailResult("无法预加载该页面")));
            }
        }
    }
}
