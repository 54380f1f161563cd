/*
 * Mutable record of a package name, display name and icon. The name and icon getters are
 * package-private, so only classes in this package, such as MapAppInfoAdapter, can read them.
 */
package com.common.hatom.plugin.map;

import android.graphics.drawable.Drawable;

/**
 * 已安装的地图应用
 */
public class MapAppInfo {
    private String pkgName;
    private String appName;
    private Drawable appIcon;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    String getAppName() {
        return appName;
    }

    Drawable getAppIcon() {
        return appIcon;
    }
}
