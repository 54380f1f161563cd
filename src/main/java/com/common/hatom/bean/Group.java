/*
 * Holds a group name and its routes in a SparseArray keyed by int, through plain getters and
 * setters with no checks.
 */
package com.common.hatom.bean;

import android.util.SparseArray;

/**
 * 同一模板同一分组下的路由集合（如底部导航的各个 tab）
 */
public class Group {
    private String name;
    private SparseArray<Route> routes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SparseArray<Route> getRoutes() {
        return routes;
    }

    public void setRoutes(SparseArray<Route> routes) {
        this.routes = routes;
    }
}
