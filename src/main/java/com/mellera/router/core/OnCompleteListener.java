/*
 * Callback for a navigation outcome. onError receives a code such as UriRequest.CODE_NOT_FOUND or
 * CODE_ERROR.
 */
package com.mellera.router.core;

import androidx.annotation.NonNull;

/**
 * 跳转结果
 */
public interface OnCompleteListener {
    void onSuccess(@NonNull UriRequest request);

    void onError(@NonNull UriRequest request, int resultCode);
}
