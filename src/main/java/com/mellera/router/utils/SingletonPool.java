/*
 * Keeps one shared instance per class, built by a factory on first request (the RouterComponents
 * default when none is given), and returns that same object on later calls from any thread.
 */
package com.mellera.router.utils;

import androidx.annotation.NonNull;

import com.mellera.router.components.RouterComponents;
import com.mellera.router.core.Debugger;
import com.mellera.router.service.IFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SingletonPool {

    /**
     * Only non-null factory results are stored, so a class whose factory returned null is retried
     * on the next call.
     */
    private static final Map<Class, Object> CACHE = new ConcurrentHashMap<>();


    public static <I, T extends I> T get(Class<I> stubClass, IFactory factory) throws Exception {
        if (stubClass == null) {
            return null;
        }
        if (factory == null) {
            factory = RouterComponents.getDefaultFactory();
        }
        T ret = (T) getInstance(stubClass, factory);
        Debugger.i("[SingletonPool]   get instance of class = %s, result = %s", stubClass, ret);
        return ret;
    }

    @NonNull
    private static Object getInstance(@NonNull Class stubClass, @NonNull IFactory factory) throws Exception {
        Object result = CACHE.get(stubClass);
        if (result != null) {
            return result;
        }
        // The lock-free read above serves cached classes; re-checking under the lock stops two
        // racing threads from both calling factory.create.
        synchronized (CACHE) {
            result = CACHE.get(stubClass);

            if (result == null) {
                Debugger.i("[SingletonPool] >>> create instance: %s", stubClass);
                result = factory.create(stubClass);
                if (result != null) {
                    CACHE.put(stubClass, result);
                }
            }

            return result;
        }
    }


}
