/*
 * Lets the web page read and write string values in shared preferences, keyed by the names in the
 * JSON object it sends. Both calls finish through the callback.
 */
package com.common.hatom.plugin;

import lib.json.core.JsonUtils;
import lib.json.bridge.JsonMap;

import com.common.hatom.bean.Result;
import com.common.hatom.bean.SuccessResult;
import com.common.hatom.core.MelleraFragment;
import com.common.hatom.jsbridge.CallBackFunction;
import com.common.hatom.utils.SharedPreferenceUtil;

import java.util.Set;

/**
 * 数据共享Plugin
 */
public class DataSharePlugin extends MelleraPlugin {

    public void getData(MelleraFragment melleraFragment, String data, CallBackFunction cb) {
        JsonMap dataMap = JsonUtils.fromJson(data, JsonMap.class);
        Set<String> keys = dataMap.keySet();
        for (String key :
                keys) {
            // Each requested key's value is replaced by the stored one, or by an empty string when
            // nothing is stored, so the reply echoes the same keys with code 0.
            String value = SharedPreferenceUtil.getValue(melleraFragment.getContext(), key, "");
            dataMap.put(key, value);
        }
        cb.onCallBack(JsonUtils.toJson(new Result(0, dataMap)));
    }

    public void saveData(MelleraFragment melleraFragment, String data, CallBackFunction cb) {
        JsonMap dataMap = JsonUtils.fromJson(data, JsonMap.class);
        Set<String> keys = dataMap.keySet();
        for (String key :
                keys) {
            // Each value is stored exactly as the parsed JSON gives it.
            SharedPreferenceUtil.putValue(melleraFragment.getContext(), key, dataMap.get(key));
        }
        cb.onCallBack(JsonUtils.toJson(new SuccessResult()));
    }

}
