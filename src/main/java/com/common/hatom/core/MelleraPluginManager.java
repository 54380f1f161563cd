/*
 * Builds the static plugin registry at startup. init gets a set of provider class names, either by
 * scanning a generated package (in debug builds or after an app version change) or from a
 * SharedPreferences cache. It asks each provider to fill a name-to-class-name map, then
 * instantiates each listed plugin class through its no-arg constructor. MelleraFragment reads
 * plugins to bind script handlers and route results.
 */
package com.common.hatom.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.hatom.plugin.MelleraPlugin;
import com.common.hatom.utils.ClassUtils;
import com.common.mellera.utils.MelleraConfig;
import com.common.hatom.utils.LogUtils;
import com.common.hatom.utils.PackageUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MelleraPluginManager {
    public static final String TAG = "MelleraPluginManager";

    /*静态的 MelleraPlugin 集合*/
    public static final Map<String, MelleraPlugin> plugins = new HashMap<>();

    /**
     * 实例化 plugin
     *
     * @param pluginMap
     */
    private static void createPlugins(Map<String, String> pluginMap) {
        // A failure creating one plugin is caught per entry, so the remaining plugins are still
        // created.
        for (String name : pluginMap.keySet()) {
            try {
                MelleraPlugin melleraPlugin = (MelleraPlugin) Class.forName(pluginMap.get(name)).getConstructor().newInstance();
                // The class name is stored so the fragment's startActivityForResult can match
                // stack frames against it.
                melleraPlugin.setPluginClassName(pluginMap.get(name));
                plugins.put(name, melleraPlugin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查找所有具体插件所对应的 PluginProvider，然后加载 PluginProvider 所提供的静态插件列表。
     *
     * @param context
     */
    public static synchronized void init(Context context) {
        try {
            Set<String> providerNameList = null;

            long startInit = System.currentTimeMillis();
            /*调试环境或新版本时重新扫描并更新版本号，否则从缓存中获取*/
            if (MelleraConfig.DEBUG || PackageUtils.isNewVersion(context)) {
                providerNameList = ClassUtils.getFileNameByPackageName(context, "com.common.hatom.generate");
                if (!providerNameList.isEmpty()) {
                    context.getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit().putStringSet("PROVIDER_MAP", providerNameList).apply();
                }
                PackageUtils.updateVersion(context);
            } else {
                LogUtils.i(TAG, "Load provider from cache.");
                SharedPreferences sp = context.getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE);
                // Copied into a new set because SharedPreferences forbids modifying the set it
                // returns.
                providerNameList = new HashSet<>(sp.getStringSet("PROVIDER_MAP", new HashSet<String>()));
            }

            LogUtils.i(TAG, "Find PluginProvider finished, map size = " + providerNameList.size() + ", cost " + (System.currentTimeMillis() - startInit) + " ms.");

            //调用对应 PluginProvider 的 loadInto 方法
            long pluginStartInit = System.currentTimeMillis();

            Map<String, String> pluginMap = new HashMap<>();
            for (String providerName : providerNameList) {
                // Unlike createPlugins, a provider that fails to load aborts the whole init
                // through the outer catch, so no plugins are created by this call.
                IPluginProvider iPluginProvider = (IPluginProvider) Class.forName(providerName).getConstructor().newInstance();
                iPluginProvider.loadInto(pluginMap);
            }
            //实例化 plugin
            createPlugins(pluginMap);

            LogUtils.i(TAG, "Create Plugin finished, map size = " + plugins.size() + ", cost " + (System.currentTimeMillis() - pluginStartInit) + " ms.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
