/*
 * One navigation request: a parsed Uri, a Bundle of extras, an optional request code and an
 * optional listener. It is built by chained calls and handed to HRouter by start. RootUriHandler
 * then calls startActivity, which copies the extras into the Intent and chooses how to launch.
 */
package com.mellera.router.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.mellera.router.HRouter;

import java.io.Serializable;

/**
 * 一次页面跳转请求：目标 uri 与 Intent 附加参数
 */
public class UriRequest {
    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_ERROR = 500;

    protected final Context context;
    protected final Uri uri;
    protected final Bundle extras = new Bundle();
    /**
     * Null means no result is wanted; the boxed type lets 0 still be a valid code.
     */
    protected Integer requestCode;
    protected OnCompleteListener onCompleteListener;

    public UriRequest(@NonNull Context context, String uri) {
        this.context = context;
        // Uri.parse does no validation, and a null string throws here.
        this.uri = Uri.parse(uri);
    }

    public Context getContext() {
        return context;
    }

    public Uri getUri() {
        return uri;
    }

    public UriRequest putExtra(String name, String value) {
        extras.putString(name, value);
        return this;
    }

    public UriRequest putExtra(String name, boolean value) {
        extras.putBoolean(name, value);
        return this;
    }

    public UriRequest putExtra(String name, Serializable value) {
        extras.putSerializable(name, value);
        return this;
    }

    public UriRequest activityRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public UriRequest onComplete(OnCompleteListener listener) {
        this.onCompleteListener = listener;
        return this;
    }

    public OnCompleteListener getOnCompleteListener() {
        return onCompleteListener;
    }

    public void start() {
        HRouter.startUri(this);
    }

    /**
     * 以本请求的发起方打开目标页
     */
    public void startActivity(Intent intent) {
        intent.putExtras(extras);
        // A request code is honoured only from an Activity context. From any other context it is
        // dropped and a plain start is made.
        if (requestCode != null && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            if (!(context instanceof Activity)) {
                // Starting an activity from a non-Activity context, such as the application, needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
