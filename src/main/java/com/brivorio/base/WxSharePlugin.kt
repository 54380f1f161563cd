/*
 * Shares a web page to WeChat from an H5 call. share checks that the app is installed, reads
 * pageUrl, pageTitle and thumbBase64 from the JSON, prefixes the URL with
 * MetaDataConstant.wxShareUrl and shows WxShareDialogFragment. The dialog's listener callbacks
 * capture those values and call wxShare with the chat or timeline scene, which builds a webpage
 * message and sends it through the one IWXAPI instance held by the companion object.
 */
package com.brivorio.base

import android.text.TextUtils
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.util3.AppHolder
import com.common.hatom.jsbridge.CallBackFunction
import com.common.hatom.plugin.MelleraPlugin
import com.brivorio.base.constant.MetaDataConstant
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONException
import org.json.JSONObject

open class WxSharePlugin : MelleraPlugin() {

    companion object {
        /**
         * Created once for the class on first access and shared by every plugin instance.
         */
        @JvmStatic
        val wx_api: IWXAPI =
            WXAPIFactory.createWXAPI(AppHolder.application, "YOUR_WX_APP_ID", true)
    }

    private fun buildTransaction(type: String?): String {
        // Appends the current milliseconds to the type, e.g. type webpage at time 123456 gives
        // webpage123456, so successive requests carry distinct transaction ids.
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    private fun wxShare(scene: Int, pageUrl: String, pageTitle: String, thumbBase64: String) {
        val webpage = WXWebpageObject().apply {
            webpageUrl = pageUrl
        }
        val msg = WXMediaMessage(webpage).apply {
            title = pageTitle
            description = "让开发更简单~"
            // A thumbnail string that fails to decode is logged and skipped, so the message is
            // still sent without a thumbnail.
            if (!TextUtils.isEmpty(thumbBase64)) {
                try {
                    thumbData = AppHolder.decodeBase64(thumbBase64)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        val req: SendMessageToWX.Req = SendMessageToWX.Req().apply {
            transaction = buildTransaction("webpage")
            message = msg
            this.scene = scene
            userOpenId = "sampleapp"
        }
        wx_api.sendReq(req)
    }

    fun share(fragment: Fragment, json: String, function: CallBackFunction?) {
        // Checked before parsing, so when WeChat is not installed the JSON is never read and no
        // dialog appears.
        if (!wx_api.isWXAppInstalled) {
            AppHolder.showToast("请先安装微信应用", Toast.LENGTH_LONG)
            return
        }

        var pageUrl = ""
        var pageTitle = ""
        var thumbBase64 = ""
        try {
            JSONObject(json).apply {
                pageUrl = optString("pageUrl", "")
                pageTitle = optString("pageTitle", "")
                thumbBase64 = optString("thumbBase64", "")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            return
        }
        pageUrl = MetaDataConstant.wxShareUrl + pageUrl
        // Sharing to moments needs a minimum WeChat SDK version
        val supportShareMoments: Boolean = wx_api.wxAppSupportAPI >= 0x21020001
        // The listener closure captures the parsed values, so wxShare runs later with them when a
        // button is tapped, the scene choosing chat or timeline.
        WxShareDialogFragment.newInstance(supportShareMoments)
            .setWxShareDialogListener(object : WxShareDialogFragment.WxShareDialogListener {
                override fun shareFriend() {
                    wxShare(SendMessageToWX.Req.WXSceneSession, pageUrl, pageTitle, thumbBase64)
                }

                override fun shareMoments() {
                    wxShare(SendMessageToWX.Req.WXSceneTimeline, pageUrl, pageTitle, thumbBase64)
                }
            }).show(fragment.childFragmentManager, "WxShareDialogFragment")
    }

}
