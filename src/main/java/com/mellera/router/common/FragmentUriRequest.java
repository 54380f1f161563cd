/*
 * UriRequest that launches through a Fragment, so a requested result comes back to that Fragment.
 */
package com.mellera.router.common;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.mellera.router.core.UriRequest;

/**
 * 从 Fragment 发起的页面跳转，结果回到该 Fragment 的 onActivityResult
 */
public class FragmentUriRequest extends UriRequest {
    private final Fragment fragment;

    public FragmentUriRequest(@NonNull Fragment fragment, String uri) {
        // requireContext throws when the fragment is not attached, so build this request only
        // while it is attached.
        super(fragment.requireContext(), uri);
        this.fragment = fragment;
    }

    @Override
    public void startActivity(Intent intent) {
        // Unlike UriRequest.startActivity, no NEW_TASK flag is added here.
        intent.putExtras(extras);
        if (requestCode != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivity(intent);
        }
    }
}
