/*
 * UriRequest started from any Context, adding nothing. A non-Activity context gets
 * FLAG_ACTIVITY_NEW_TASK from the base startActivity.
 */
package com.mellera.router.common;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mellera.router.core.UriRequest;

/**
 * 从 Context 发起的页面跳转
 */
public class DefaultUriRequest extends UriRequest {

    public DefaultUriRequest(@NonNull Context context, String uri) {
        super(context, uri);
    }
}
