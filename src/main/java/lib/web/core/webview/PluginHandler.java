/*
 * Bridge handler bound to one plugin. It parses the JS payload into an action name and an argument
 * string, records the plugin's registered names on the page's fragment, then runs the action. A
 * malformed payload is answered at once with a FailResult and never reaches the plugin.
 */
package lib.web.core.webview;

import com.common.hatom.bean.FailResult;
import com.common.hatom.core.MelleraFragment;
import com.common.hatom.core.MelleraPluginManager;
import com.common.hatom.core.MelleraWebView;
import com.common.hatom.jsbridge.BridgeHandler;
import com.common.hatom.jsbridge.CallBackFunction;
import com.common.hatom.plugin.MelleraPlugin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import lib.json.core.JsonUtils;

/**
 * 把 JS 对插件的调用转给插件方法。
 * data 格式：{"action": 插件方法名, "data": 方法参数（字符串或 JSON）}
 */
public class PluginHandler implements BridgeHandler {
    private final MelleraWebView webView;
    private final MelleraPlugin plugin;

    public PluginHandler(MelleraWebView webView, MelleraPlugin plugin) {
        this.webView = webView;
        this.plugin = plugin;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        String action;
        String args;
        try {
            JSONObject json = new JSONObject(data);
            action = json.getString("action");
            // A missing data field becomes an empty string, and a JSON object value is passed as
            // its text.
            args = json.optString("data", "");
        } catch (JSONException | NullPointerException e) {
            function.onCallBack(JsonUtils.toJson(new FailResult("参数格式错误")));
            return;
        }
        MelleraFragment fragment = webView.getFragment();
        // Matches the plugin by identity, so every name registered for this same instance is
        // added.
        for (Map.Entry<String, MelleraPlugin> entry : MelleraPluginManager.plugins.entrySet()) {
            if (entry.getValue() == plugin) {
                fragment.addPlugin(entry.getKey());
            }
        }
        plugin.exec(fragment, action, args, function);
    }
}
