/*
 * Hosts the cloud market web page inside this fragment and tells the page when the screen resumes.
 * onCreateView builds a MelleraWeb that loads the shared H5 index page with routeType 0 and
 * urlPath /cloudMarket as parameters and places it in fl_container_cloud_market. Each onResume
 * sends an onResume handler call whose data is a JSON CloudJsonInfo built from the shared
 * needRefresh flag, and the flag is then cleared. The time stored in onCreate is used by the web
 * client to log how long page loads took.
 */
package com.brivorio.portal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import com.common.hatom.Mellera
import com.common.hatom.core.MelleraWeb
import com.common.hatom.core.PageFinishedListener
import com.common.hatom.utils.LogUtils
import com.google.gson.Gson
import com.hi.yun.base.BaseFragment
import com.brivorio.base.webapp.WebAppManager
import com.brivorio.portal.R
import com.brivorio.portal.bean.CloudJsonInfo
import com.brivorio.portal.databinding.FragmentCloudMarketBinding

class CloudMarketFragment : BaseFragment<FragmentCloudMarketBinding, CloudMarketViewModel>(),
    PageFinishedListener {

    private var mMelleraWeb: MelleraWeb? = null
    /**
     * Wall-clock milliseconds captured in onCreate and never reset, so later page loads also log
     * time measured from fragment creation.
     */
    private var time: Long = 0
    private var mUrl = ""
    companion object {
        const val TAG = "CloudMarketFragment"

        @JvmStatic
        fun newInstance(): CloudMarketFragment = CloudMarketFragment().apply {
            arguments = Bundle()
        }

        /**
         * Shared by every instance because it lives in the companion object. It starts true, so
         * only the first resume reports a refresh until something sets it true again.
         */
        var needRefresh = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        time = System.currentTimeMillis()
        arguments?.apply { }
    }

    private val webViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // For example, a fragment created at 1000 ms whose page finishes at 1450 ms logs
            // onPageFinished 450.
            val elapsed = System.currentTimeMillis() - time
            LogUtils.i(TAG, "onPageFinished $elapsed")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        mUrl = WebAppManager.instance.getH5Url("/yunyaoapp/index.html").toString()
        val params = HashMap<String,String>()
        params["routeType"] = "0"
        params["urlPath"] = "/cloudMarket"
        mMelleraWeb = Mellera.with(requireActivity())
            .webViewClient(webViewClient)
            .withParams(params)
            .firstPageFinishedListener(this)
            .load(mUrl)
            .into(R.id.fl_container_cloud_market, false)

        return view
    }

    override fun onResume() {
        super.onResume()
        val json = Gson().toJson(CloudJsonInfo(needRefresh))
        mMelleraWeb?.fragment?.callHandler(
            "onResume", json, null
        )
        // Cleared only after the JSON is sent, so the page sees true once and false on later
        // resumes.
        needRefresh = false

    }

    override fun binding(inflater: LayoutInflater): FragmentCloudMarketBinding {
        return FragmentCloudMarketBinding.inflate(inflater)
    }

    override fun viewModel(): Class<CloudMarketViewModel> {
        return CloudMarketViewModel::class.java
    }

    override fun observe() {
    }

    override fun onFirstPageFinished() {
    }

}
