/*
 * Relays page lifecycle messages from the web side to the fragment's page-finished listener and
 * reports through the callback whether the message was handled.
 */
package com.common.hatom.plugin;

import lib.json.core.JsonUtils;
import lib.json.bridge.JsonMap;

import com.common.hatom.bean.FailResult;
import com.common.hatom.bean.SuccessResult;
import com.common.hatom.core.MelleraFragment;
import com.common.hatom.jsbridge.CallBackFunction;

/**
 * 页面生命周期插件
 */
public class PageLifecyclePlugin extends MelleraPlugin {

    /**
     * 设置监听
     *
     * @param data 监听首页渲染结束：
     * {
     * "message": "firstPageFinished"
     * }
     */
    public void onCall(MelleraFragment melleraFragment, String data, CallBackFunction cb) {
        JsonMap dataMap = JsonUtils.fromJson(data, JsonMap.class);
        String message = dataMap.getString("message");
        // Only this message is recognised. A missing message makes the comparison false and falls
        // to the unsupported branch, with null in the text.
        if ("firstPageFinished".equals(message)) {
            // 回调bridge首屏渲染结束
            if (melleraFragment.getPageFinishedListener() != null) {
                melleraFragment.getPageFinishedListener().onFirstPageFinished();
                // 数据回调
                cb.onCallBack(JsonUtils.toJson(new SuccessResult()));
            } else {
                // With no listener set, the call replies with a failure instead of being silently
                // dropped.
                cb.onCallBack(JsonUtils.toJson(new FailResult("未设置页面监听")));
            }
        } else {
            cb.onCallBack(JsonUtils.toJson(new FailResult("不支持的消息：" + message)));
        }
    }
}
