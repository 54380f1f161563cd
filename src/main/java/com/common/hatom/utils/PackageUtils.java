/*
 * Detects whether the installed app version differs from the one last recorded in
 * SharedPreferences, and reads two screen measures. isNewVersion keeps a changed name and code
 * pair in static fields, and updateVersion writes that pair back. So updateVersion records nothing
 * unless isNewVersion found a change earlier in the same process.
 */
package com.common.hatom.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.common.mellera.utils.Constants;

/**
 * 应用版本与屏幕尺寸工具
 */
public class PackageUtils {
    private static String newVersionName;
    private static int newVersionCode;

    /**
     * 是否为新安装或升级后的版本
     */
    public static boolean isNewVersion(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // Missing package info counts as a new version, but the static fields stay unset, so a
        // later updateVersion writes nothing.
        if (packageInfo == null) {
            return true;
        }
        String versionName = packageInfo.versionName;
        int versionCode = packageInfo.versionCode;
        SharedPreferences sp = context.getSharedPreferences(Constants.MELLERA_SP_CACHE_KEY, Context.MODE_PRIVATE);
        // A change in either field counts as new. On first run the stored name is null and the
        // stored code is -1, so this returns true.
        if (!versionName.equals(sp.getString(Constants.LAST_VERSION_NAME, null)) || versionCode != sp.getInt(Constants.LAST_VERSION_CODE, -1)) {
            newVersionName = versionName;
            newVersionCode = versionCode;
            return true;
        }
        return false;
    }

    public static void updateVersion(Context context) {
        // A versionCode of 0 is read as not set, so such a build is never recorded.
        if (newVersionName != null && newVersionCode != 0) {
            SharedPreferences sp = context.getSharedPreferences(Constants.MELLERA_SP_CACHE_KEY, Context.MODE_PRIVATE);
            sp.edit().putString(Constants.LAST_VERSION_NAME, newVersionName).putInt(Constants.LAST_VERSION_CODE, newVersionCode).apply();
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 底部导航栏高度
     */
    public static int getNavigationBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the system defines no such dimen, and the height is then 0.
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 屏幕真实高度（含状态栏与导航栏）
     */
    public static int getRealHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}
