package com.common.hatom.plugin;

import lib.json.bridge.BridgeJson;
import lib.json.bridge.JsonMap;

import com.common.hatom.bean.Result;
import com.common.hatom.core.MelleraFragment;
import com.common.hatom.jsbridge.CallBackFunction;
import com.common.hatom.utils.SharedPreferenceUtil;

import java.util.Set;

/**
 * 数据共享Plugin
 */
public class DataSharePlugin extends MelleraPlugin {

    public void getData(MelleraFragment melleraFragment, String data, CallBackFunction cb) {
        JsonMap dataMap = BridgeJson.parseMap(data);
        Set<String> keys = dataMap.keySet();
        for (String key :
                keys) {
            String value = SharedPreferenceUtil.getValue(melleraFragment.getContext(), key, "");
            cb.onCallBack(BridgeJson.toResponse(new Result(0, value)));
        }
    }

    public void saveData(MelleraFragment melleraFragment, String data, CallBackFunction cb) {
        JsonMap dataMap = BridgeJson.parseMap(data);
        Set<String> keys = dataMap.keySet();
        for (String key :
                keys) {
            SharedPreferenceUtil.putValue(melleraFragment.getContext(), key, dataMap.get(key));
        }
    }

}
