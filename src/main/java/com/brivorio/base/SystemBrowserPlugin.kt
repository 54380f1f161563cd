/*
 * Opens an http or https URL taken from a JSON argument in the system browser with an ACTION_VIEW
 * intent started from the given fragment; JSON that fails to parse, or any other scheme, returns
 * without launching anything.
 */
package com.brivorio.base

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.common.hatom.jsbridge.CallBackFunction
import com.common.hatom.plugin.MelleraPlugin
import org.json.JSONException
import org.json.JSONObject

class SystemBrowserPlugin : MelleraPlugin() {

    /**
     * H5打开系统默认浏览器
     */
    fun launch(fragment: Fragment, json: String, function: CallBackFunction?) {
        var url = ""

        try {
            JSONObject(json).apply {
                url = optString("url", "")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            return
        }

        val uri = Uri.parse(url)
        val scheme = uri.scheme?.lowercase()
        if (scheme != "http" && scheme != "https") {
            return
        }

        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.data = uri
        fragment.startActivity(intent)
    }

}
