/*
 * Static settings shared across the app: a DEBUG flag, a cache path under the app's cache
 * directory, and a mutable map from page template names to Activity class names. The map starts
 * with three entries, addTemplete merges more in and overrides any keys already present, and a
 * lookup of an unknown name returns null.
 */
package com.common.mellera.utils;

import android.content.Context;

import com.common.hatom.templete.StandardActivity;
import com.common.hatom.templete.bottomnavigation.BottomNavigationActivity;
import com.common.hatom.templete.topbar.TopBarActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MelleraConfig {
    public static boolean DEBUG = false;
    public static final String MELLERA_CACHE_PATCH = File.separator + "Mellera-cache";
    /**
     * Anonymous HashMap subclass filled in its instance initializer. It is not synchronized, so
     * calls to addTemplete from several threads need coordination outside this class.
     */
    public static final Map<String, String> templeteMap = new HashMap<String, String>() {
        {
            put("standard", StandardActivity.class.getName());
            put(Constants.PAGE_TYPE_TOPBAR, TopBarActivity.class.getName());
            put(Constants.PAGE_TYPE_BOTTOM_NAVI, BottomNavigationActivity.class.getName());
        }
    };

    public static void addTemplete(Map<String, String> map) {
        templeteMap.putAll(map);
    }

    public static String getCachePath(Context context) {
        StringBuilder sb = new StringBuilder();
        // For example, a cache directory of /x/cache gives /x/cache/Mellera-cache; the directory
        // itself is not created here.
        sb.append(context.getCacheDir().getAbsolutePath());
        sb.append(MELLERA_CACHE_PATCH);
        return sb.toString();
    }

    public static String getTemleteActivityName(String templeteName) {
        return templeteMap.get(templeteName);
    }
}
