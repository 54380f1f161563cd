/*
 * Mutable holder for one route entry: root path, type, name, path and extra data as a JSONObject,
 * with plain getters and setters and no validation. Each field is null until its setter runs.
 */
package com.common.hatom.bean;

import org.json.JSONObject;

/**
 * pageRouter.json 中的一条页面路由
 */
public class Route {
    private String rootPath;
    private String type;
    private String name;
    private String path;
    private JSONObject data;

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
