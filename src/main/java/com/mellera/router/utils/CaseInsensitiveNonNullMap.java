/*
 * Keeps values in a HashMap whose keys all pass through RouterUtils.toLowerCase on every lookup,
 * insert and removal, so callers get one shared key normalization.
 */
package com.mellera.router.utils;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * <p> 忽略 key 大小写的Map </p>
 *
 * <p> 并且非空 key 和 value </p>
 */
public class CaseInsensitiveNonNullMap<T> {

    private final HashMap<String, T> mMap = new HashMap<>();

    public boolean containsKey(String key) {
        return mMap.containsKey(RouterUtils.toLowerCase(key));
    }

    public T get(String key) {
        return mMap.get(RouterUtils.toLowerCase(key));
    }

    public T put(String key, T paramsClass) {
        // An empty key or null value is silently dropped and returns null, the same result a fresh
        // insert gives.
        if (TextUtils.isEmpty(key) || paramsClass == null) {
            return null;
        }
        return mMap.put(RouterUtils.toLowerCase(key), paramsClass);
    }

    public T remove(String key) {
        return mMap.remove(RouterUtils.toLowerCase(key));
    }

}
