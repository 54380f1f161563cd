/*
 * Shared completion listener that does nothing on success and, on error, shows a short toast
 * naming the failed URI.
 */
package com.mellera.router.components;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.mellera.router.core.OnCompleteListener;
import com.mellera.router.core.UriRequest;

/**
 * 默认的跳转结果处理：失败时提示
 */
public class DefaultOnCompleteListener implements OnCompleteListener {
    public static final DefaultOnCompleteListener INSTANCE = new DefaultOnCompleteListener();

    @Override
    public void onSuccess(@NonNull UriRequest request) {
    }

    @Override
    public void onError(@NonNull UriRequest request, int resultCode) {
        // Not-found and error codes produce the same text; resultCode is not shown.
        Toast.makeText(request.getContext(), "跳转失败：" + request.getUri(), Toast.LENGTH_SHORT).show();
    }
}
