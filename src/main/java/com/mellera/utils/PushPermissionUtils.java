/*
 * Opens system settings screens for battery optimization, notifications, app details and vendor
 * auto-start managers, picking the target by SDK level and Build.MANUFACTURER. Most paths first
 * ask isIntentSafe whether any activity resolves the intent, then fall back to more general
 * screens, ending at the main Settings screen through toSystemConfig. Several methods read the
 * application from AppUtils.getApp(), so it must be set before they run.
 */
package com.mellera.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import app.util2.AppUtils;

public class PushPermissionUtils {

    /**
     * Compared exactly and case-sensitively against Build.MANUFACTURER, by switch in
     * toAutoStartSetting and equals in toIgnoreBatterySetting.
     */
    private static final String HUAWEI = "HUAWEI";
    private static final String XIAOMI = "Xiaomi";
    private static final String VIVO = "vivo";
    private static final String MEIZU = "Meizu";
    private static final String LETV = "Letv";
    private static final String OPPO = "OPPO";
    private static final String SAMSUNG = "samsung";
    private static final String ULONG = "ulong";

    private static String getMobileType() {
        return Build.MANUFACTURER;
    }

    /**
     * 忽略电池优化
     */
    public static void ignoreBatteryOptimization(Activity activity) {
        boolean isIgnoring = isIgnoringBatteryOptimizations();
        // If the app is not yet exempt, the exemption request dialog is shown; if it already is,
        // the vendor power management screen opens instead.
        if (!isIgnoring) {
            openIgnoreBatterySetting(activity);
        } else {
            toIgnoreBatterySetting(activity);
        }
    }

    /**
     * 判断电池优化
     */
    public static boolean isIgnoringBatteryOptimizations() {
        PowerManager pm = (PowerManager) AppUtils.getApp().getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return pm.isIgnoringBatteryOptimizations(AppUtils.getApp().getPackageName());
        }
        // Below API 23 there is no battery optimization API, so the app counts as already exempt.
        return true;
    }

    /**
     * Intent 是否可以被打开
     */
    private static boolean isIntentSafe(Intent intent) {
        // An empty result means startActivity would throw ActivityNotFoundException, so callers
        // use this to choose a fallback first.
        return AppUtils.getApp().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * 通知权限是否打开
     */
    public static boolean isNotificationEnable() {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(AppUtils.getApp());
        return notificationManagerCompat.areNotificationsEnabled();
    }

    /**
     * 跳转到通知权限设置
     */
    public static void jumpToSetNotification(Activity activity) {
        // From API 26 the per-app notification settings are opened by action string; older devices
        // get the app details screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
            intent.putExtra("android.provider.extra.CHANNEL_ID", activity.getApplicationInfo().uid);
            activity.startActivity(intent);
        } else {
            toPermissionSetting(activity);
        }
    }

    private static void openIgnoreBatterySetting(Activity activity) {
        // ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS exists only from API 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            toSystemConfig(activity);
            return;
        }
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        // The package URI names which app the request is for.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        if (isIntentSafe(intent)) {
            activity.startActivity(intent);
        } else {
            toSystemConfig(activity);
        }
    }

    private static void setPowerIntent(Intent intent) {
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Explicitly targets the stock Settings list of high-power apps; unflattenFromString
        // expands the leading dot against the package name.
        ComponentName cn = ComponentName.unflattenFromString("com.android.settings/.Settings$HighPowerApplicationsActivity");
        intent.setComponent(cn);
    }

    public static void toApplicationInfo(Activity activity) {
        Intent localIntent = new Intent();
        // NEW_TASK lets the settings screen start as its own task.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        localIntent.setData(uri);
        activity.startActivity(localIntent);
    }

    public static void toAutoStartSetting(Context context) {
        Intent intent = new Intent();
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Log.e("PermissionUtils", "******************当前手机型号为：" + getMobileType());
            // Each known manufacturer gets its own auto-start screen; unknown ones fall to the app
            // details page.
            switch (getMobileType()) {
                case HUAWEI:
                    intent.setComponent(ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity"));
                    break;
                case XIAOMI:
                    intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                    break;
                case VIVO:
                    intent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.safeguard.PurviewTabActivity"));
                    break;
                case MEIZU:
                    intent.setComponent(ComponentName.unflattenFromString("com.meizu.safe/.permission.SmartBGActivity"));
                    break;
                case LETV:
                    intent.setAction("com.letv.android.permissionautoboot");
                    break;
                case OPPO:
                    intent.setComponent(ComponentName.unflattenFromString("com.oppo.safe/.permission.startup.StartupAppListActivity"));
                    // OPPO first tries the older safe-center activity and switches to the ColorOS
                    // permission entry only if nothing resolves.
                    if (!isIntentSafe(intent)) {
                        intent.setComponent(ComponentName.unflattenFromString("com.coloros.safecenter/com.coloros.privacypermissionsentry.PermissionTopActivity"));
                    }
                    break;
                case ULONG:
                    intent.setComponent(new ComponentName("com.yulong.android.coolsafe", ".ui.activity.autorun.AutoRunListActivity"));
                    break;
                case SAMSUNG:
                    intent.setComponent(ComponentName.unflattenFromString("com.samsung.android.sm/.app.dashboard.SmartManagerDashBoardActivity"));
                    break;
                default:
                    // 未知机型，跳转到应用详情页
                    Log.e("PermissionUtils", "APPLICATION_DETAILS_SETTINGS");
                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri1 = Uri.fromParts("package", context.getPackageName(), null);
                    intent.setData(uri1);
                    break;
            }
            // No isIntentSafe check here: a missing vendor activity throws, and the catch opens
            // the main Settings screen instead.
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("PermissionUtils", e.getLocalizedMessage());
            context.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
        }
    }

    private static void toIgnoreBatterySetting(Activity activity) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only Xiaomi gets its own component and extras; every other branch, including the
        // default, uses setPowerIntent.
        if (getMobileType().equals(HUAWEI)) {
            setPowerIntent(intent);
        } else if (getMobileType().equals(XIAOMI)) {
            intent.setComponent(new ComponentName("com.miui.powerkeeper",
                    "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"));
            intent.putExtra("package_name", activity.getPackageName());
            intent.putExtra("package_label", AppUtils.getAppName());
        } else if (getMobileType().equals(OPPO)) {
            setPowerIntent(intent);
        } else if (getMobileType().equals(VIVO)) {
            setPowerIntent(intent);
        } else {
            setPowerIntent(intent);
        }
        // Fallback order is the vendor or stock target, then the battery usage summary, then
        // general Settings.
        if (isIntentSafe(intent)) {
            activity.startActivity(intent);
        } else {
            Intent batteryIntent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
            if (isIntentSafe(batteryIntent)) {
                activity.startActivity(batteryIntent);
            } else {
                toSystemConfig(activity);
            }
        }
    }

    public static void toPermissionSetting(Activity activity) {
        // Up to API 22 general Settings opens; later versions try app details and fall back to
        // Settings on any exception.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            toSystemConfig(activity);
        } else {
            try {
                toApplicationInfo(activity);
            } catch (Exception e) {
                e.printStackTrace();
                toSystemConfig(activity);
            }
        }
    }

    public static void toSystemConfig(Activity activity) {
        try {
            // Any failure is printed and swallowed, so the caller sees no error and no screen
            // opens.
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
