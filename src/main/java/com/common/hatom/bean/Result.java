package com.common.hatom.bean;

/**
 * 插件回调给 JS 的结果：code 为 0 表示成功，data 为消息、数据字符串或 Map
 */
public class Result {
    public int code;
    public Object data;

    public Result(int code, Object data) {
        this.code = code;
        this.data = data;
    }
}
