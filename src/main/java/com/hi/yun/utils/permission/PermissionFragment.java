/*
 * Runs the permission request flow through a chain of PermissionHandler objects, starting at a
 * StoragePermissionHandler, and reports the outcome through callback(). request() stores the
 * permission lists and levels, clears earlier results, and then either shows the rationale dialog
 * (registering this fragment as its requester) or starts the chain at once. A handler that asks
 * the system through requestPermissions(perms, code, handler) is recorded as currRequest. Each
 * result then comes back to onRequestPermissionsResult, where it is sorted into granted or denied
 * by request code, and requestNext() moves on to the next handler. The storage-manager settings
 * screen returns through onActivityResult, which ends the flow. onCreate must run before
 * request(), because it creates the lists and the first handler.
 */
package com.hi.yun.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import app.permission.PermissionHandler;
import app.permission.PermissionRequester;
import app.permission.StoragePermissionHandler;
import app.permission.PermissionResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请碎片：按顺序申请必须、非必须、后台定位及存储管理权限，并回调最终结果。
 */
public class PermissionFragment extends Fragment implements PermissionRequester {

    /**
     * Each request code selects the branch in onRequestPermissionsResult or onActivityResult that
     * reads the result.
     */
    public static final int ACTIVITY_MANAGE_EXTERNAL_STORAGE_REQUEST_CODE = 2200;
    public static final int PERMISSION_NECESSARY_REQUEST_CODE = 2457;
    public static final int PERMISSION_UNNECESSARY_REQUEST_CODE = 2456;
    public static final int PERMISSION_BACKGROUND_REQUEST_CODE = 2455;//后台定位
    public PermissionResultCallback callback;//申请权限时的回调

    public List<String> necessary;//必须的权限
    public List<String> unnecessary;//非必须的权限
    public List<String> granted;//已经授予权限的集合
    public List<String> denied;//已经拒绝权限的集合

    /**
     * 后台定位权限等级: 0 - 必须； 1 - 非必须； 2 - 不需要
     */
    public int backgroundLocation = UNKNOWN;
    /**
     * Levels 0 to 2 are for background location and 3 to 5 for storage management, so the two sets
     * of values never overlap.
     */
    public static final int NECESSARY_BACKGROUND = 0;
    public static final int UNNECESSARY_BACKGROUND = 1;
    public static final int DO_NOT_NEED_BACKGROUND = 2;

    public int manageExternalStorage = UNKNOWN;
    public static final int NECESSARY_MANAGE_EXTERNAL_STORAGE = 3;
    public static final int UNNECESSARY_MANAGE_EXTERNAL_STORAGE = 4;
    public static final int DO_NOT_NEED_MANAGE_EXTERNAL_STORAGE = 5;

    /**
     * 未知授权
     */
    public static final int UNKNOWN = -1;

    /**
     * 最终的结果
     */
    public boolean isAllGranted = true;

    public RationaleDialog rationaleView;

    /**
     * First handler of the chain; set in onCreate and used both by request() and by the
     * no-argument requestPermissions().
     */
    public PermissionHandler start;

    /**
     * Handler whose system request is pending; requestNext() advances from it.
     */
    public PermissionHandler currRequest;

    /**
     * 执行权限获取回调结果
     */
    public void callback() {
        if (callback != null) {
            callback.onResult(isAllGranted, granted, denied);
        }
    }

    /**
     * 获取后台定位权限的结果
     *
     * @param grantResults 授权结果
     * @return 必须的后台定位权限被拒绝时返回false
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public boolean handleBackgroundResult(@NonNull int[] grantResults) {
        // The API annotation alone does not stop a call on older systems, so this check keeps the
        // permission constant out of the lists there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 判断 ACCESS_BACKGROUND_LOCATION 是否授权
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                granted.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            } else {
                denied.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                if (backgroundLocation == NECESSARY_BACKGROUND) {
                    // If background location is only optional, a refusal still returns true and
                    // leaves isAllGranted unchanged.
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 获取隐私存储权限的结果
     *
     * @return 必须的存储管理权限被拒绝时返回false
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public boolean handleManageResult() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 判断 MANAGE_EXTERNAL_STORAGE 是否授权
            if (Environment.isExternalStorageManager()) {
                granted.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            } else {
                denied.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                if (manageExternalStorage == NECESSARY_MANAGE_EXTERNAL_STORAGE) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 获取基础权限的结果
     *
     * @param permissions  权限名
     * @param grantResults 授权结果
     * @return 存在被拒绝的权限时返回true
     */
    public boolean handleResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
        for (int i = 0, size = permissions.length; i < size; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Checks the whole denied list, so a permission denied earlier in the same request also
        // makes this true. Example: [CAMERA, RECORD_AUDIO] with [GRANTED, DENIED] adds CAMERA to
        // granted and RECORD_AUDIO to denied, and returns true.
        if (denied.size() > 0) {
            return true;
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        //从系统权限设置页面返回时
        if (requestCode == ACTIVITY_MANAGE_EXTERNAL_STORAGE_REQUEST_CODE) {
            // The && keeps any earlier necessary refusal. The resultCode and data are ignored.
            isAllGranted = isAllGranted && handleManageResult();
            // Returning from the settings page ends the flow here, and the result is delivered.
            callback();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        granted = new ArrayList<>();
        denied = new ArrayList<>();
        start = new StoragePermissionHandler();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //请求码处理
        if (PERMISSION_NECESSARY_REQUEST_CODE == requestCode) {
            // A necessary result overwrites isAllGranted instead of combining with it.
            isAllGranted = !handleResult(permissions, grantResults);
            requestNext();
        } else if(PERMISSION_UNNECESSARY_REQUEST_CODE == requestCode) {
            // The return value is dropped, so optional refusals are recorded in denied but do not
            // change isAllGranted.
            handleResult(permissions, grantResults);
            requestNext();
        } else if(PERMISSION_BACKGROUND_REQUEST_CODE == requestCode) {
            isAllGranted = isAllGranted && handleBackgroundResult(grantResults);
            requestNext();
        }
    }

    /**
     * 请求权限并返回回调
     * @param necessary                 必须权限集合
     * @param unnecessary               非必须权限集合
     * @param backgroundLocation        后台定位权限等级
     * @param manageExternalStorage     隐私存储权限等级
     * @param rationaleView             申请说明视图
     * @param callback                  申请结果回调
     */
    public void request(List<String> necessary,
                        List<String> unnecessary,
                        int backgroundLocation,
                        int manageExternalStorage,
                        RationaleDialog rationaleView,
                        PermissionResultCallback callback) {
        this.necessary = necessary;
        this.unnecessary = unnecessary;
        this.backgroundLocation = backgroundLocation;
        this.manageExternalStorage = manageExternalStorage;
        this.callback = callback;
        // The lists are reused and not replaced, so they must already exist from onCreate.
        granted.clear();
        denied.clear();
        if (rationaleView != null) {
            // The dialog is given this fragment as its requester, so the chain is started later
            // through requestPermissions() and not here.
            rationaleView.setRationaleCallback(this);
            rationaleView.showRationale();
        } else {
            start.handle(this, necessary, unnecessary, backgroundLocation, manageExternalStorage);
        }
    }

    public void requestNext() {
        // currRequest must already have been set by requestPermissions(perms, code, handler).
        // Otherwise there is no handler to advance from.
        currRequest = currRequest.next();
        currRequest.handle(this, necessary, unnecessary, backgroundLocation, manageExternalStorage);
    }

    public void requestPermissions(List<String> perms, int requestCode, PermissionHandler request) {
        // The handler is recorded before the system request is sent, so that the result can
        // advance the chain from it.
        currRequest = request;
        requestPermissions(perms.toArray(new String[0]), requestCode);
    }

    @Override
    public void requestPermissions() {
        start.handle(this, necessary, unnecessary, backgroundLocation, manageExternalStorage);
    }
}
