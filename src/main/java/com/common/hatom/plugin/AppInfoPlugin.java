/*
 * Builds a JSON description of the running app and device (app name, package name, version name
 * and code, device model and OS release) and hands it back through the bridge callback as a
 * success result. getAppInfo is the entry point and ignores its fragment and data, leaving appInfo
 * to do all the work.
 */
package com.common.hatom.plugin;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.Fragment;

import app.util2.AppUtils;
import lib.json.core.JsonUtils;
import lib.text.core.util.StringUtils;

import com.common.hatom.bean.SuccessResult;
import com.common.hatom.jsbridge.CallBackFunction;

import java.util.HashMap;

public class AppInfoPlugin extends MelleraPlugin {

    private String appInfo() {
        HashMap<String, Object> appMap = new HashMap<>();
        appMap.put("appName", AppUtils.getAppName());
        appMap.put("packageName", AppUtils.getApp().getPackageName());

        String packageName = AppUtils.getApp().getPackageName();
        String versionName;
        // A blank package name or an unknown package gives an empty version name, while a null
        // PackageInfo gives null instead.
        if (!StringUtils.isBlank(packageName)) {
            try {
                PackageInfo packageInfo = AppUtils.getApp().getPackageManager().getPackageInfo(packageName, 0);
                versionName = packageInfo == null ? null : packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                versionName = "";
            }
        } else {
            versionName = "";
        }
        appMap.put("versionName", versionName);

        String codePackageName = AppUtils.getApp().getPackageName();
        // -1 marks that the version code could not be read, because the package name was blank or
        // the lookup failed.
        int versionCode = -1;
        if (!StringUtils.isBlank(codePackageName)) {
            try {
                PackageInfo packageInfo = AppUtils.getApp().getPackageManager().getPackageInfo(codePackageName, 0);
                if (packageInfo != null) {
                    versionCode = packageInfo.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        appMap.put("versionCode", versionCode);

        appMap.put("model", Build.MODEL);
        appMap.put("OSVersion", Build.VERSION.RELEASE);

        return JsonUtils.toJson(appMap);
    }

    /**
     * The JSON text from appInfo is passed to SuccessResult, and the whole result is serialized
     * again before it reaches the callback.
     */
    public void getAppInfo(Fragment fragment, String data, CallBackFunction function) {
        function.onCallBack(JsonUtils.toJson(new SuccessResult(appInfo())));
    }
}
