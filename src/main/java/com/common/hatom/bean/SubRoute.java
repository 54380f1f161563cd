/*
 * Plain holder for a sub-route's path and its alias, set through public fields.
 */
package com.common.hatom.bean;

public class SubRoute {
    /*** 子路由地址*/
    public String path;

    /*** 别名*/
    public String name;

}
