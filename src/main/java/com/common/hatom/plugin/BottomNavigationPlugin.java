/*
 * Exposes bottom-navigation actions to the JS bridge. Each public method parses its JSON data
 * string and forwards the values to the hosting activity, but only when that activity implements
 * BottomNavigationContract. The outcome goes back through the callback as JSON: a SuccessResult
 * after the activity call, or a FailResult when the activity lacks the contract or a step throws.
 * The signatures match the reflective lookup done by exec in MelleraPlugin.
 */
package com.common.hatom.plugin;

import lib.json.core.JsonUtils;
import ui.bottomnav.BottomNavigationContract;

import com.common.hatom.bean.FailResult;
import com.common.hatom.bean.SuccessResult;
import com.common.hatom.core.MelleraFragment;
import com.common.hatom.jsbridge.CallBackFunction;
import com.common.hatom.templete.bottomnavigation.bean.BottomNavigationConfig;

import org.json.JSONObject;

public class BottomNavigationPlugin extends MelleraPlugin {

    /**
     * 切换导航数据
     *
     * @param data 参数格式：
     * {
     * "position": 2 //指定位置下标
     * }
     */
    public void selectItem(MelleraFragment melleraFragment, String data, CallBackFunction cb) {
        try {
            // Parsing comes before the activity check, so malformed JSON or a missing position is
            // reported through the catch even on a page without bottom navigation.
            JSONObject jsonObject = new JSONObject(data);
            int currentItem = jsonObject.getInt("position");
            // getActivity() may return null when the fragment is detached; instanceof is then
            // false and the failure branch answers instead of throwing.
            if (melleraFragment.getActivity() instanceof BottomNavigationContract) {
                ((BottomNavigationContract) melleraFragment.getActivity()).selectItem(currentItem);
                cb.onCallBack(JsonUtils.toJson(new SuccessResult()));
            } else {
                cb.onCallBack(JsonUtils.toJson(new FailResult("当前页面不支持设置topBar")));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception, such as a JSONException from a missing key or an error inside the
            // activity call, is turned into a FailResult carrying its message.
            cb.onCallBack(JsonUtils.toJson(new FailResult(ex.getMessage())));
        }
    }

    /**
     * 设置角标
     *
     * @param data 参数格式：
     * {
     * "position": 2, //位置下标
     * "number": 1 //角标数字
     * }
     */
    public void setBadge(MelleraFragment melleraFragment, String data, CallBackFunction cb) {
        try {
            JSONObject dataJson = new JSONObject(data);
            // 位置下标
            int position = dataJson.getInt("position");
            // 角标数字
            int number = dataJson.getInt("number");
            // Both fields are read before this check, so a bad number or number value fails in the
            // catch rather than here.
            if (melleraFragment.getActivity() instanceof BottomNavigationContract) {
                ((BottomNavigationContract) melleraFragment.getActivity()).setBadge(position, number);
                // 数据回调
                cb.onCallBack(JsonUtils.toJson(new SuccessResult()));
            } else {
                cb.onCallBack(JsonUtils.toJson(new FailResult("当前页面不支持设置topBar")));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            cb.onCallBack(JsonUtils.toJson(new FailResult(ex.getMessage())));
        }
    }

    /**
     * 设置具体某一个tab的数据
     *
     * @param data 参数格式：
     * {
     * "position": 2, //下标
     * "bottomNavigation": {...} //底部导航item的属性配置
     * }
     */
    public void setItemConfig(MelleraFragment melleraFragment, String data, CallBackFunction cb) {
        try {
            JSONObject dataJson = new JSONObject(data);
            // 位置下标
            int position = dataJson.getInt("position");
            // 底部导航item的属性配置
            BottomNavigationConfig config = JsonUtils.fromJson(dataJson.getJSONObject("bottomNavigation").toString(), BottomNavigationConfig.class);
            if (melleraFragment.getActivity() instanceof BottomNavigationContract) {
                ((BottomNavigationContract) melleraFragment.getActivity()).setItemConfig(position, config);
                // 数据回调
                cb.onCallBack(JsonUtils.toJson(new SuccessResult()));
            } else {
                cb.onCallBack(JsonUtils.toJson(new FailResult("当前页面不支持设置topBar")));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            cb.onCallBack(JsonUtils.toJson(new FailResult(ex.getMessage())));
        }
    }
}
