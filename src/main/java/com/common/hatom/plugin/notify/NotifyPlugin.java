/*
 * Bridge entry that reads title, content, target class name and data from JSON and posts them
 * through NotificationUtils. It then reports success or failure through the callback.
 */
package com.common.hatom.plugin.notify;

import lib.json.core.JsonUtils;

import com.common.hatom.bean.FailResult;
import com.common.hatom.bean.SuccessResult;
import com.common.hatom.core.MelleraFragment;
import com.common.hatom.jsbridge.CallBackFunction;
import com.common.hatom.plugin.MelleraPlugin;

import org.json.JSONObject;

public class NotifyPlugin extends MelleraPlugin {
    /**
     * Static, so all instances share one sequence starting at 1. It never hits the summary id 0,
     * and each call gets a new id, so notifications stack rather than replace one another.
     */
    private static int mNotificationId = 1;
    private String mTitle;
    private String mContent;
    private String mClassName;
    private String mData;

    public void notify(MelleraFragment fragment, String data, CallBackFunction function) {
        try {
            JSONObject json = new JSONObject(data);
            // optString yields "" for missing keys. A missing className makes Class.forName fail,
            // and the resulting exception is caught below and reported as failure.
            mTitle = json.optString("title");
            mContent = json.optString("content");
            mClassName = json.optString("className");
            mData = json.optString("data");
            NotificationUtils.createOrUpdateStackNotification(fragment.requireContext(), mNotificationId++, mTitle, mContent, mClassName, mData);
            function.onCallBack(JsonUtils.toJson(new SuccessResult("通知已发送")));
        } catch (Exception e) { e.printStackTrace(); function.onCallBack(JsonUtils.toJson(new FailResult("通知发送失败"))); }
    }
}
