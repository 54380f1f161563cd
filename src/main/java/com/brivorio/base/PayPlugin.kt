/*
 * Parses an order's code, amount and cut-off time from bridge JSON, shows a payment-method dialog,
 * and, on the user's choice, asks Repository.payOrder for a payload that it hands to another app.
 * The alipay branch first checks that a package is installed, then opens the decoded payload as a
 * URI with ACTION_VIEW. The wxpay branch reads path, userName and miniprogramType from the decoded
 * payload JSON and sends a WXLaunchMiniProgram request. Both branches run on the main dispatcher,
 * keep their loading dialog in mLoading, and report SuccessResult or FailResult through the
 * optional callback.
 */
package com.brivorio.base

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.util3.AppHolder
import lib.json.core.JsonUtils
import com.common.hatom.bean.FailResult
import com.common.hatom.bean.SuccessResult
import com.common.hatom.jsbridge.CallBackFunction
import com.common.hatom.plugin.MelleraPlugin
import com.brivorio.base.bean.PayReq
import com.brivorio.base.net.Repository
import com.brivorio.base.widget.LoadingDialog
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class PayPlugin : MelleraPlugin() {


    /**
     * Holds the loading dialog of the latest payment attempt so the catch blocks can dismiss it;
     * each branch overwrites it when it starts.
     */
    private var mLoading: LoadingDialog? = null


    fun pay(fragment: Fragment, json: String, function: CallBackFunction?) {
        // Start empty, and optString also falls back to empty, so a missing key reaches the dialog
        // and the request as an empty string.
        var orderCode = ""
        var orderMoney = ""
        var cutOfTime = ""

        try {

            JSONObject(json).apply {
                orderCode = optString("orderCode", "")
                orderMoney = optString("orderMoney", "")
                cutOfTime = optString("orderCutOffTime","")
           Log.e("TAG", "pay: $cutOfTime", )
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            // Malformed JSON ends the call here: no dialog is shown and the callback is never
            // invoked.
            return
        }

        // The dialog shows the amount and cut-off time, while both listener methods capture
        // orderCode from this call.
        PayDialogFragment.newInstance(orderMoney,cutOfTime)
            .setPayDialogListener(object : PayDialogFragment.PayDialogListener {
                override fun alipay() {
                    //是否安装支付宝：true 安装了支付宝
                    val installed = try {
                        AppHolder.application.packageManager
                            .getApplicationInfo("com.eg.android.AlipayGphone", 0).enabled
                    } catch (e: PackageManager.NameNotFoundException) {
                        false
                    }
                    if (!installed) {
                        AppHolder.showToast("请安装支付宝APP", Toast.LENGTH_LONG)
                        // Returning before any request means no callback is sent in this case.
                        return
                    }

                    // The dialog, the request and the activity launch run in this order in one
                    // coroutine on the main thread.
                    GlobalScope.launch(Dispatchers.Main) {
                        try {
                            mLoading = LoadingDialog(fragment.requireContext()).apply {
                                show()
                                setTipText("请稍后...")
                            }
                            // The second argument selects the method, 1 here and 2 in wxpay; this
                            // branch passes an empty third argument.
                            val payReq = PayReq(orderCode, 1, "")
                            val payOrder = Repository.instance.payOrder(payReq)
                            // Dismissing before decoding closes the dialog before the other app
                            // opens; if a later step fails, the catch block calls dismiss again.
                            mLoading?.dismiss()

                            val payload = AppHolder.decode(payOrder.payload)
                            val uri: Uri? = Uri.parse(payload)
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            // startActivity throws when no app handles the URI, and that exception
                            // lands in the catch, yielding FailResult.
                            fragment.startActivity(intent)
                            // Success here only means the other app was launched, not that payment
                            // completed.
                            function?.onCallBack(
                                JsonUtils.toJson(
                                    SuccessResult(
                                        "启动支付成功"
                                    )
                                )
                            )
                        } catch (e: Exception) {
                            // Failures from the request, the decode or the launch all end here,
                            // and the toast shows the exception's message.
                            mLoading?.dismiss()
                            AppHolder.showToast(e.message, Toast.LENGTH_LONG)
                            function?.onCallBack(
                                JsonUtils.toJson(
                                    FailResult(
                                        "启动支付失败"
                                    )
                                )
                            )
                        }
                    }
                }

                override fun wxpay() {
                    GlobalScope.launch(Dispatchers.Main) {
                        try {
                            mLoading = LoadingDialog(fragment.requireContext()).apply {
                                show()
                                setTipText("请稍后...")
                            }
                            val payReq = PayReq(orderCode, 2, "YOUR_WX_PAY_APP_ID")
                            val payOrder = Repository.instance.payOrder(payReq)
                            mLoading?.dismiss()

                            val payload = AppHolder.decode(payOrder.payload)

                            // The decoded payload must be a JSON object, or JSONException goes to
                            // the catch; missing keys become empty strings.
                            val miniProgram = JSONObject(payload)
                            val path = miniProgram.optString("path", "")
                            val userName = miniProgram.optString("userName", "")
                            val miniprogramType = miniProgram.optString("miniprogramType", "")

                            val req = WXLaunchMiniProgram.Req()
                            req.userName =
                                userName // 填小程序原始id
                            req.path = path
                            // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
                            req.miniprogramType = when (miniprogramType) {
                                "test" -> {
                                    WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST
                                }
                                "preview" -> {
                                    WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW
                                }
                                else -> {
                                    WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
                                }
                            }
                            // The return value of sendReq is not checked, so the success callback
                            // follows whenever this call does not throw.
                            WxSharePlugin.wx_api.sendReq(req)

                            function?.onCallBack(
                                JsonUtils.toJson(
                                    SuccessResult(
                                        "启动支付成功"
                                    )
                                )
                            )
                        } catch (e: Exception) {
                            mLoading?.dismiss()
                            AppHolder.showToast(e.message, Toast.LENGTH_LONG)
                            function?.onCallBack(
                                JsonUtils.toJson(
                                    FailResult(
                                        "启动支付失败"
                                    )
                                )
                            )
                        }
                    }
                }
            }).show(fragment.childFragmentManager, "PayDialogFragment")
    }

}
