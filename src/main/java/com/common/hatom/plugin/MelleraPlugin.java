/*
 * Base class for bridge plugins: exec finds a public method by name on the class named by
 * pluginClassName and invokes it on this instance with the fragment, data string and callback.
 * Before the call, exec stores the callback under the fragment's hash code, so later hooks such as
 * onActivityResult can retrieve it with getCallBackFunctionByFragment. Lookup and invocation
 * failures are logged and answered through the callback as a Result with code -1.
 * setPluginClassName has to run before exec, because the lookup starts from that name.
 */
package com.common.hatom.plugin;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import lib.json.core.JsonUtils;

import com.common.hatom.bean.Result;
import com.common.hatom.core.MelleraFragment;
import com.common.hatom.jsbridge.CallBackFunction;
import com.common.hatom.utils.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class MelleraPlugin {
    private static final String TAG = "MelleraPlugin";
    private String pluginClassName;
    /**
     * Keyed by fragment.hashCode(), holding one callback per fragment: a later exec for the same
     * fragment replaces the earlier callback.
     */
    private HashMap<Integer, CallBackFunction> fragmentCallBackFunctionMap = new HashMap<>();

    public final void exec(MelleraFragment fragment, String methodName, String data, CallBackFunction function) {
        try {
            // 放入fragment的hashcode和CallBackFunction的映射关系
            fragmentCallBackFunctionMap.put(fragment.hashCode(), function);

            Class<?> aClass = Class.forName(pluginClassName);
            // 首先找HatomFragment参数的方法
            Method method = null;
            try {
                // getMethod sees only public methods, inherited ones included; a signature taking
                // MelleraFragment is preferred over one taking Fragment.
                method = aClass.getMethod(methodName, MelleraFragment.class, String.class, CallBackFunction.class);
            } catch (Exception e) {
                // If this signature is missing too, the NoSuchMethodException goes to the handler
                // below.
                method = aClass.getMethod(methodName, Fragment.class, String.class, CallBackFunction.class);
            }
            // The call targets this instance, so pluginClassName must name this plugin's class or
            // one of its supertypes.
            method.invoke(this, fragment, data, function);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "调用java方法失败，ClassNotFoundException:" + e.getMessage());
            function.onCallBack(JsonUtils.toJson(new Result(-1, "调用java方法失败，ClassNotFoundException:" + e.getMessage())));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "调用java方法失败，NoSuchMethodException:" + e.getMessage());
            function.onCallBack(JsonUtils.toJson(new Result(-1, "调用java方法失败，NoSuchMethodException:" + e.getMessage())));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "调用java方法失败，IllegalAccessException:" + e.getMessage());
            function.onCallBack(JsonUtils.toJson(new Result(-1, "调用java方法失败，IllegalAccessException:" + e.getMessage())));
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "调用java方法失败，InvocationTargetException:" + e.getMessage());
            function.onCallBack(JsonUtils.toJson(new Result(-1, "调用java方法失败，InvocationTargetException:" + e.getMessage())));
        }
    }

    private void recycle(Fragment fragment) {
        // Removes the entry that exec recorded for this fragment, using the same hash-code key.
        fragmentCallBackFunctionMap.remove(fragment.hashCode());
    }

    public void onRestoreStateForActivityResult(Bundle state) {
    }

    /**
     * 保存插件数据
     */
    public Bundle onSaveInstanceState(Fragment fragment) {
        // By default nothing is saved; subclasses return their own Bundle.
        return null;
    }

    public void onActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Fragment fragment, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    /**
     * Returns null when the map is empty or no key matches, and otherwise the callback from that
     * fragment's latest exec. For example, after exec with a fragment whose hash is 42, passing
     * that fragment here yields the callback stored under 42.
     */
    public CallBackFunction getCallBackFunctionByFragment(Fragment fragment) {
        HashMap<Integer, CallBackFunction> callBackFunctionHashMap = getFragmentCallBackFunctionMap();
        CallBackFunction callBackFunction = null;
        if (callBackFunctionHashMap == null || callBackFunctionHashMap.isEmpty()) {
            LogUtils.e(TAG, "fragment callbackfunction map is null or empty.");
            return null;
        }
        Iterator<Map.Entry<Integer, CallBackFunction>> iterator = callBackFunctionHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, CallBackFunction> next = iterator.next();
            Integer key = next.getKey();
            CallBackFunction value = next.getValue();
            // Keys put by exec are boxed ints and never null, so only direct edits through the
            // getter could add a null key.
            if (key == null) {
                continue;
            }
            if (key.equals(fragment.hashCode())) {
                callBackFunction = value;
                break;
            }
        }

        return callBackFunction;
    }

    public HashMap<Integer, CallBackFunction> getFragmentCallBackFunctionMap() {
        // The live map is returned rather than a copy, so changes made by callers affect the
        // lookups here.
        return fragmentCallBackFunctionMap;
    }

    public String getPluginClassName() {
        return pluginClassName;
    }

    public void setPluginClassName(String pluginClassName) {
        this.pluginClassName = pluginClassName;
    }
}
