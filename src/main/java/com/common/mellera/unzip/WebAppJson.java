/*
 * Data model that WebAppJsonParser builds from webApp.json text through JsonUtils.fromJson. The
 * nested WebApp and MenuItem types describe an embedded web app and its menu entries, and each
 * MenuItem carries a name in two languages. All types are Serializable, so instances can travel
 * inside an H5Pack.
 */
package com.common.mellera.unzip;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class WebAppJson implements Serializable {
    public String androidMinNativeVersion;
    public String appId;
    public String author;
    public List<String> componentId;
    public String description;
    /**
     * Raw map, so its entries come out untyped and need casts.
     */
    public HashMap ext;
    public String h5packCode;
    public String iOSMinNativeVersion;
    public List<MenuItem> menuList;
    public String updateTime;
    public String url;
    public String versionCode;
    public String versionName;
    public WebApp webApp;
    /**
     * After a successful URL fetch, WebAppJsonFetchTask passes this list to
     * RequestInterceptorHub.addWhiteList.
     */
    public List<String> whiteList;

    @Keep
    public static class WebApp implements Serializable {
        public String appId;
        public String[] componentId;
        public String displayIcon;
        public String displayName;
        public String icon;
        public String menuCode;
        public String url;
        public String versionCode;
        public String versionName;
        public String webAppName;
    }

    @Keep
    public static class MenuItem implements Serializable {
        public String menuCode;
        public String menuIcon;
        public MenuName menuName;
        public String menuPath;

        @Keep
        public static class MenuName implements Serializable {
            public String en;
            public String zh;
        }
    }
}
