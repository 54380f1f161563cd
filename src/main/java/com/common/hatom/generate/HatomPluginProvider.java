/*
 * Fills the supplied map with the framework's plugins, each keyed by the name the page side uses
 * and mapped to a fully qualified class name held as a string.
 */
package com.common.hatom.generate;

import com.common.hatom.core.IPluginProvider;

import java.util.Map;

/**
 * 框架插件列表：JS 侧名称 -> 插件类名（代替注解处理器生成的 Provider）
 */
public class HatomPluginProvider implements IPluginProvider {
    @Override
    public void loadInto(Map<String, String> allService) {
        // Since the class names are plain strings, a renamed or moved plugin class isn't caught at
        // compile time, and its entry must be edited here.
        allService.put("AppInfoPlugin", "com.common.hatom.plugin.AppInfoPlugin");
        allService.put("BottomNavigationPlugin", "com.common.hatom.plugin.BottomNavigationPlugin");
        allService.put("DataSharePlugin", "com.common.hatom.plugin.DataSharePlugin");
        allService.put("PageLifecyclePlugin", "com.common.hatom.plugin.PageLifecyclePlugin");
        allService.put("SystemPlugin", "com.common.hatom.plugin.SystemPlugin");
        allService.put("DeviceInfoPlugin", "com.common.hatom.plugin.deviceinfo.DeviceInfoPlugin");
        allService.put("GetLocationInfoPlugin", "com.common.hatom.plugin.location.GetLocationInfoPlugin");
        allService.put("GetMapAppPlugin", "com.common.hatom.plugin.map.GetMapAppPlugin");
        allService.put("NotifyPlugin", "com.common.hatom.plugin.notify.NotifyPlugin");
        allService.put("Router", "com.common.hatom.plugin.router.Router");
        allService.put("StatusBarPlugin", "com.common.hatom.plugin.statusbar.StatusBarPlugin");
    }
}
