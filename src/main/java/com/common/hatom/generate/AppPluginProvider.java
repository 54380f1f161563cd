/*
 * Registers three app-level plugins by adding name-to-class-name pairs to the given map; put
 * replaces any entry already present under the same name.
 */
package com.common.hatom.generate;

import com.common.hatom.core.IPluginProvider;

import java.util.Map;

/**
 * 应用插件列表：JS 侧名称 -> 插件类名（代替注解处理器生成的 Provider）
 */
public class AppPluginProvider implements IPluginProvider {
    @Override
    public void loadInto(Map<String, String> allService) {
        allService.put("PayPlugin", "com.brivorio.base.PayPlugin");
        allService.put("WxSharePlugin", "com.brivorio.base.WxSharePlugin");
        allService.put("SystemBrowserPlugin", "com.brivorio.base.SystemBrowserPlugin");
    }
}
