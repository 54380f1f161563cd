/*
 * Holds one web app's name, its route root path and the location of its route definition file;
 * Mellera.registerRoutes reads the root path and file location from each config.
 */
package com.common.hatom.bean;

/**
 * 路由配置
 */

public class RouteConfig {

    /**
     * web 应用名称
     */
    private String webAppName;
    /**
     * 路由定义根路径
     */
    private String rootPath;
    /**
     * 路由定义文件路径
     */
    private String pageRouterUrl;

    public RouteConfig(String webAppName, String rootPath, String pageRouterUrl) {
        this.webAppName = webAppName;
        this.rootPath = rootPath;
        this.pageRouterUrl = pageRouterUrl;
    }

    /**
     * The scheme of this value decides how Mellera loads it: asset, http(s), or a file on local
     * storage.
     */
    public String getPageRouterUrl() {
        return pageRouterUrl;
    }

    public String getRootPath() {
        return rootPath;
    }

    public String getWebAppName() {
        return webAppName;
    }

    public void setPageRouterUrl(String pageRouterUrl) {
        this.pageRouterUrl = pageRouterUrl;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setWebAppName(String webAppName) {
        this.webAppName = webAppName;
    }
}
