/*
 * Static helpers built on the Application held by AppUtils: init stores it, and the color,
 * dimension, drawable and string getters resolve resources against it. getActivity instead finds
 * the Activity from a View's own context.
 */
package com.mellera.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import app.util2.AppUtils;

public class HUtils {

    /**
     * Must run before any resource getter below, since each of them reads AppUtils.getApp().
     */
    public static void init(Application app){
        AppUtils.setApp(app);
    }

    /**
     * 获取当前上下文 Activity
     * @param view 已经添加到 View 树中的 View 对象
     */
    @NonNull
    public static Activity getActivity(View view) {
        Context context = view.getContext();
        // A View's context may be wrapped, for example by a theme wrapper, so unwrap base contexts
        // until an Activity is reached.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        // Reached when the chain ends at a non-wrapper context, such as an Application, without
        // passing through an Activity.
        throw new IllegalStateException("View " + view + " is not attached to an Activity");
    }

    @ColorInt
    public static int getColor(@ColorRes int id) {
        // Uses the Application's resources, so colors resolve against the application context
        // rather than any Activity theme.
        return ContextCompat.getColor(AppUtils.getApp(), id);
    }

    public static float getDimension(@DimenRes int id) {
        return AppUtils.getApp().getResources().getDimension(id);
    }

    public static int getDimensionPixelSize(@DimenRes int id) {
        return AppUtils.getApp().getResources().getDimensionPixelSize(id);
    }

    @Nullable
    public static Drawable getDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(AppUtils.getApp(), id);
    }

    @NonNull
    public static String getString(@StringRes int id) {
        return AppUtils.getApp().getString(id);
    }


}
