/*
 * Static entry point to the router. It holds one RootUriHandler for page navigation and a
 * hand-kept table from service keys to class names. init must run before lazyInit or startUri,
 * which otherwise dereference a null handler.
 */
package com.mellera.router;

import androidx.annotation.NonNull;

import com.mellera.router.core.RootUriHandler;
import com.mellera.router.core.UriRequest;
import com.mellera.router.method.Func2;
import com.mellera.router.utils.CaseInsensitiveNonNullMap;
import com.mellera.router.utils.SingletonPool;

/**
 * 路由入口：页面跳转与方法服务
 */
public class HRouter {
    private static RootUriHandler ROOT_HANDLER;
    /*方法服务：key -> 实现类（@RouterService，无注解处理器，在此手写）*/
    private static final CaseInsensitiveNonNullMap<String> SERVICES = new CaseInsensitiveNonNullMap<>();

    static {
        SERVICES.put("/core/unzipH5", "com.brivorio.base.webapp.H5PackageMethod");
    }

    public static void init(@NonNull RootUriHandler rootUriHandler) {
        ROOT_HANDLER = rootUriHandler;
    }

    public static void lazyInit() {
        ROOT_HANDLER.lazyInit();
    }

    public static void startUri(UriRequest request) {
        ROOT_HANDLER.startUri(request);
    }

    /**
     * 调用 key 对应的方法服务，未登记时返回 null
     */
    @SuppressWarnings("unchecked")
    public static Object callMethod(String key, Object... args) {
        String className = SERVICES.get(key);
        if (className == null) {
            return null;
        }
        try {
            // The instance comes from SingletonPool. Only a Func2 called with exactly two
            // arguments runs; every other case returns null.
            Object service = SingletonPool.get(Class.forName(className), null);
            if (service instanceof Func2 && args.length == 2) {
                return ((Func2<Object, Object, Object>) service).call(args[0], args[1]);
            }
        } catch (Exception e) {
            // Class-loading or call failures are printed and return null, the same as an unknown
            // key.
            e.printStackTrace();
        }
        return null;
    }
}
