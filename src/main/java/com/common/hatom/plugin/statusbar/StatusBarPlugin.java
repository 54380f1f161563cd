/*
 * Handles a bridge call that sets the status bar icon color. It parses the JSON parameter, maps
 * iconMode "dark" to setLightStatusBar(true) and "light" to false, and leaves any other value
 * unchanged. It then reports a success result to the callback, while malformed JSON reports a
 * failure result instead.
 */
package com.common.hatom.plugin.statusbar;

import lib.json.core.JsonUtils;

import com.common.hatom.bean.FailResult;
import com.common.hatom.bean.SuccessResult;
import com.common.hatom.core.MelleraFragment;
import com.common.hatom.jsbridge.CallBackFunction;
import com.common.hatom.plugin.MelleraPlugin;
import app.util2.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusBarPlugin extends MelleraPlugin {

    public void setStatusBarMode(MelleraFragment melleraFragment, String param, final CallBackFunction callBackFunction) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            String iconMode = jsonObject.optString("iconMode");
            if("dark".equals(iconMode)){
                AppUtils.setLightStatusBar(melleraFragment.requireActivity().getWindow(), true);
            }else if("light".equals(iconMode)){
                AppUtils.setLightStatusBar(melleraFragment.requireActivity().getWindow(), false);
            }
            // Success is reported even when iconMode matched neither value and nothing changed.
            callBackFunction.onCallBack(JsonUtils.toJson(new SuccessResult()));
        } catch (JSONException e) {
            e.printStackTrace();
            callBackFunction.onCallBack(JsonUtils.toJson(new FailResult("JSON format invalid")));
        }
    }

}
