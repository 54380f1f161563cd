/*
 * Answers three JS-bridge calls with device, network and screen data. Each call gathers values
 * into a map, turns it into JSON, wraps that string in a Result with code 0, turns the Result into
 * JSON and hands it to the callback. getDeviceInfo needs READ_PHONE_STATE. Without it,
 * getDeviceInfo asks for the permission and returns with no callback, and
 * onRequestPermissionsResult later finds the callback through the fragment and sends either a
 * denial or the device data. The request code constant is the only link between those two steps.
 */
package com.common.hatom.plugin.deviceinfo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.DeviceUtils;
import app.util2.AppUtils;
import lib.json.core.JsonUtils;

import com.common.hatom.bean.Result;
import com.common.hatom.core.MelleraFragment;
import com.common.hatom.jsbridge.CallBackFunction;
import com.common.hatom.plugin.MelleraPlugin;
import com.common.hatom.utils.PermissionHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * description: 设备信息插件
 * </pre>
 */
public class DeviceInfoPlugin extends MelleraPlugin {

    /**
     * Links the permission request in getDeviceInfo to the matching case in
     * onRequestPermissionsResult, so both must use this same value.
     */
    private static final int REQ_CODE_READ_PHONE_STATE = 567;

    /**
     * Both callers reach this method only once READ_PHONE_STATE counts as granted: getDeviceInfo
     * after its check, and the permission callback when no result is denied.
     */
    @SuppressLint("MissingPermission")
    private String deviceInfo() {
        Map<String, String> deviceInfo = new HashMap<>();
        // Stays empty on Android 10 (Q) and later, because the whole IMEI branch is skipped there,
        // so "imei" is sent as "".
        String deviceId = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            TelephonyManager mTelephonyManager = AppUtils.getTelephonyManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android 8 up to 9, the IMEIs of slots 0 and 1 are read directly and combined
                // with AppUtils.minString.
                deviceId = AppUtils.minString(mTelephonyManager.getImei(0), mTelephonyManager.getImei(1));
            } else {
                String imeiString1 = "";
                // Below Android 8, a system property is read first by calling the hidden
                // SystemProperties class through reflection. Any failure leaves imeiString1 empty,
                // which selects the TelephonyManager fallback below.
                try {
                    @SuppressLint("PrivateApi")
                    Class<?> clazz = Class.forName("android.os.SystemProperties");
                    Method get = clazz.getMethod("get", String.class, String.class);
                    imeiString1 = (String) get.invoke(clazz, "ril.gsm.imei", "");
                } catch (Exception e) {
                    //empty
                }

                if (!TextUtils.isEmpty(imeiString1)) {
                    // The property may hold two comma-separated values. For "A,B" the split has
                    // length 2 and gives minString(A, B); for "A" it gives A; with three or more
                    // parts only the first is used.
                    String[] split = imeiString1.split(",");
                    if (split.length == 2) {
                        deviceId = AppUtils.minString(split[0], split[1]);
                    } else {
                        deviceId = split[0];
                    }
                } else {
                    // Fallback: reads the default getDeviceId() and, by reflection, getDeviceId(1)
                    // for the second slot. Any reflection failure resets the second value to "".
                    String imeiString = mTelephonyManager.getDeviceId();
                    try {
                        Method method = mTelephonyManager.getClass().getMethod("getDeviceId", int.class);
                        imeiString1 = (String) method.invoke(mTelephonyManager, 1);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                        imeiString1 = "";
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        imeiString1 = "";
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                        imeiString1 = "";
                    }

                    // 不足15位的IMEI视为无效
                    if (imeiString != null && imeiString.length() < 15) {
                        imeiString = "";
                    }
                    if (imeiString1 != null && imeiString1.length() < 15) {
                        imeiString1 = "";
                    }
                    deviceId = AppUtils.minString(imeiString, imeiString1);
                }
            }
        }
        deviceInfo.put("imei", deviceId);

        String imsiString = "";
        boolean imsiReadable = true;
        // On Android 10 and later, a trial call tests whether reading the IMSI throws
        // SecurityException. Below that version the flag stays true and the IMSI is read directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                AppUtils.getTelephonyManager().getSubscriberId();
            } catch (SecurityException e) {
                e.printStackTrace();
                imsiReadable = false;
            }
        }
        if (imsiReadable) {
            // Called a second time, and only when the trial call did not throw; otherwise "imsi"
            // stays "".
            imsiString = AppUtils.getTelephonyManager().getSubscriberId();
        }
        deviceInfo.put("imsi", imsiString);

        String uuid;
        // The id comes from the utilcode DeviceUtils library, with no prefix added.
        uuid = DeviceUtils.getUniqueDeviceId("");
        deviceInfo.put("uuid", uuid);
        return JsonUtils.toJson(deviceInfo);
    }

    /**
     * Builds the screen map from mixed sources. screenWidth uses the display's real size, while
     * appScreenHeight uses getSize. screenHeight and appScreenWidth come from AppUtils. Density
     * values come from the system resources.
     */
    private String screenInfo(Fragment fragment) {
        Map<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("statusBarHeight", getStatusBarHeight(fragment.requireContext()));
        // -1 marks the width as unavailable when WINDOW_SERVICE returns no WindowManager;
        // appScreenHeight below follows the same rule.
        int screenWidth = -1;
        WindowManager windowManager =
                (WindowManager) AppUtils.getApp().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Point point = new Point();
            windowManager.getDefaultDisplay().getRealSize(point);
            screenWidth = point.x;
        }
        deviceInfo.put("screenWidth", screenWidth);
        deviceInfo.put("screenHeight", AppUtils.getScreenHeight());
        deviceInfo.put("appScreenWidth", AppUtils.getScreenWidth());
        int appScreenHeight = -1;
        WindowManager appWindowManager =
                (WindowManager) AppUtils.getApp().getSystemService(Context.WINDOW_SERVICE);
        if (appWindowManager != null) {
            Point point = new Point();
            appWindowManager.getDefaultDisplay().getSize(point);
            appScreenHeight = point.y;
        }
        deviceInfo.put("appScreenHeight", appScreenHeight);
        deviceInfo.put("screenDensity", Resources.getSystem().getDisplayMetrics().density);
        deviceInfo.put("screenDensityDpi", Resources.getSystem().getDisplayMetrics().densityDpi);
        int screenRotation = 0;
        // Reads the rotation from the fragment's activity, so the fragment must be attached or
        // requireActivity throws. Surface constants map to degrees, for example ROTATION_90 to 90;
        // any other value leaves 0.
        final int rotation = fragment.requireActivity().getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                screenRotation = 0;
                break;
            case Surface.ROTATION_90:
                screenRotation = 90;
                break;
            case Surface.ROTATION_180:
                screenRotation = 180;
                break;
            case Surface.ROTATION_270:
                screenRotation = 270;
                break;
            default:
                break;
        }
        deviceInfo.put("screenScreenRotation", screenRotation);
        deviceInfo.put("clientMAC", DeviceUtils.getMacAddress());
        deviceInfo.put("clientIP", getPhoneIp());
        return JsonUtils.toJson(deviceInfo);
    }

    /**
     * Looks up the framework dimension named "status_bar_height". A resource id of 0 means it was
     * not found, and the height is then reported as 0.
     */
    private int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private String getPhoneIp() {
        try {
            final Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                final Enumeration<InetAddress> ips = en.nextElement().getInetAddresses();
                while (ips.hasMoreElements()) {
                    final InetAddress ip = ips.nextElement();
                    if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
                        return ip.getHostAddress();
                    }
                }
            }
        } catch (final SocketException e) {
            Log.e("Wifi IpAddress", e.toString());
        }
        return "127.0.0.1";
    }

    /**
     * 获取设备信息
     *
     * @param fragment     {@link MelleraFragment}
     * @param param        传入参数
     * @param callBackFunc 结果回调，通过{@link CallBackFunction#onCallBack(String)}回调给js层
     */
    public void getDeviceInfo(MelleraFragment fragment, String param, CallBackFunction callBackFunc) {
        // Without the permission, this only starts the request; the caller gets no reply until
        // onRequestPermissionsResult runs.
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            PermissionHelper.requestPermission(fragment, REQ_CODE_READ_PHONE_STATE, Manifest.permission.READ_PHONE_STATE);
            return;
        }

        // The data field holds a JSON string, so the reply carries JSON nested as a string inside
        // the outer Result JSON.
        Result result = new Result(0, deviceInfo());
        callBackFunc.onCallBack(JsonUtils.toJson(result));
    }

    /**
     * 获取网络信息
     *
     * @param fragment     {@link MelleraFragment}
     * @param param        传入参数
     * @param callBackFunc 结果回调，通过{@link CallBackFunction#onCallBack(String)}回调给js层
     */
    public void getNetInfo(MelleraFragment fragment, String param, CallBackFunction callBackFunc) {
        // Needs no permission and sends the same MAC and IP values that screenInfo includes.
        Map<String, Object> map = new HashMap<>();
        map.put("clientMAC", DeviceUtils.getMacAddress());
        map.put("clientIP", getPhoneIp());
        Result result = new Result(0, JsonUtils.toJson(map));
        callBackFunc.onCallBack(JsonUtils.toJson(result));
    }

    /**
     * 获取屏幕信息
     *
     * @param fragment     {@link MelleraFragment}
     * @param param        传入参数
     * @param callBackFunc 结果回调，通过{@link CallBackFunction#onCallBack(String)}回调给js层
     */
    public void getScreenInfo(MelleraFragment fragment, String param, CallBackFunction callBackFunc) {
        // Needs an attached fragment, because screenInfo calls requireContext and requireActivity.
        Result result = new Result(0, screenInfo(fragment));
        callBackFunc.onCallBack(JsonUtils.toJson(result));
    }

    @Override
    public void onRequestPermissionsResult(Fragment fragment, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The callback comes from the superclass by fragment and may be null, in which case no
        // reply is sent.
        CallBackFunction callBackFunc = getCallBackFunctionByFragment(fragment);
        // An empty grantResults array counts as one denial. Any denied entry sends a Result whose
        // code is PERMISSION_DENIED, then stops.
        for (int grantResult : grantResults.length == 0 ? new int[]{PackageManager.PERMISSION_DENIED} : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                if (callBackFunc != null) {
                    callBackFunc.onCallBack(JsonUtils.toJson(new Result(PackageManager.PERMISSION_DENIED, "权限申请被拒绝")));
                }
                return;
            }
        }

        // Only the READ_PHONE_STATE request code leads to the device info reply; any other code is
        // ignored here.
        switch (requestCode) {

            case REQ_CODE_READ_PHONE_STATE: {
                if (callBackFunc != null) {
                    Result result = new Result(0, deviceInfo());
                    callBackFunc.onCallBack(JsonUtils.toJson(result));
                }
                break;
            }
            default:
                break;
        }
    }
}
