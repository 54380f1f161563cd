/*
 * Abstract dialog that explains a permission request. Subclasses display it through showRationale,
 * and requestPermissions forwards to the PermissionRequester stored by setRationaleCallback.
 */
package com.hi.yun.utils.permission;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import app.permission.PermissionRequester;

/**
 * 权限申请说明
 */
public abstract class RationaleDialog extends Dialog {
    public PermissionRequester callback;

    public RationaleDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 权限申请说明接口
     */
    public abstract void showRationale();

    public void requestPermissions() {
        // Without a callback set, the call does nothing.
        if (callback != null) {
            callback.requestPermissions();
        }
    }

    public void setRationaleCallback(PermissionRequester callback) {
        this.callback = callback;
    }
}
