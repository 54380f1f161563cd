/*
 * Resolves a UriRequest's path to an activity class name from pages, launches it, then reports the
 * outcome to the request's own listener and to a global one. Subclasses fill pages in
 * registerPages, which lazyInit runs once. startUri calls lazyInit itself, so an earlier call only
 * moves that cost forward.
 */
package com.mellera.router.core;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.mellera.router.utils.CaseInsensitiveNonNullMap;

/**
 * 按路径把请求分发到登记的页面
 */
public class RootUriHandler {
    protected final Context context;
    protected final CaseInsensitiveNonNullMap<String> pages = new CaseInsensitiveNonNullMap<>();
    private OnCompleteListener globalOnCompleteListener;
    private boolean initialized;

    public RootUriHandler(Context context) {
        this.context = context;
    }

    public void setGlobalOnCompleteListener(OnCompleteListener listener) {
        this.globalOnCompleteListener = listener;
    }

    /**
     * 登记页面，只做一次
     */
    public final synchronized void lazyInit() {
        // Together with synchronized, this flag makes concurrent first calls register pages only
        // once.
        if (!initialized) {
            initialized = true;
            registerPages();
        }
    }

    protected void registerPages() {
    }

    public void startUri(@NonNull UriRequest request) {
        lazyInit();
        // Only the path is looked up, so scheme, host and query play no part in choosing the page.
        String className = pages.get(request.getUri().getPath());
        if (className == null) {
            complete(request, UriRequest.CODE_NOT_FOUND);
            return;
        }
        try {
            Intent intent = new Intent();
            // setClassName does not check that the class exists. A missing activity surfaces as an
            // exception from startActivity and is reported as CODE_ERROR.
            intent.setClassName(request.getContext(), className);
            request.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            complete(request, UriRequest.CODE_ERROR);
            return;
        }
        complete(request, 0);
    }

    private void complete(UriRequest request, int resultCode) {
        OnCompleteListener listener = request.getOnCompleteListener();
        // Code 0 means success, and the request's listener always runs before the global one.
        if (resultCode == 0) {
            if (listener != null) listener.onSuccess(request);
            if (globalOnCompleteListener != null) globalOnCompleteListener.onSuccess(request);
        } else {
            if (listener != null) listener.onError(request, resultCode);
            if (globalOnCompleteListener != null) globalOnCompleteListener.onError(request, resultCode);
        }
    }
}
