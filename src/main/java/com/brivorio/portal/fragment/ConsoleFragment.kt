/*
 * Hosts the console web page inside this fragment. onCreateView builds a MelleraWeb that loads the
 * same H5 index page as the cloud market screen, with routeType 0 and urlPath /console as
 * parameters, into fl_container_console. Each onResume calls the page's onResume handler with no
 * data. The web client logs the milliseconds from onCreate to each finished page load.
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
import com.hi.yun.base.BaseFragment
import com.brivorio.base.webapp.WebAppManager
import com.brivorio.portal.R
import com.brivorio.portal.databinding.FragmentConsoleBinding

class ConsoleFragment : BaseFragment<FragmentConsoleBinding, ConsoleViewModel>(),
    PageFinishedListener {

    private var mMelleraWeb: MelleraWeb? = null
    /**
     * Set in onCreate and read by the web client to compute load time; it is not reset between
     * page loads.
     */
    private var time: Long = 0
    private var mUrl = ""
    companion object {
        @JvmStatic
        fun newInstance(): ConsoleFragment = ConsoleFragment().apply {
            arguments = Bundle()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        time = System.currentTimeMillis()
        arguments?.apply { }

    }

    private val webViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            val elapsed = System.currentTimeMillis() - time
            LogUtils.i(CloudMarketFragment.TAG, "onPageFinished $elapsed")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        mUrl = WebAppManager.instance
            .getH5Url("/yunyaoapp/index.html").toString()
        val params = HashMap<String,String>()
        params["routeType"] = "0"
        // Only this value differs from the parameters that CloudMarketFragment passes.
        params["urlPath"] = "/console"
        mMelleraWeb = Mellera.with(requireActivity())
            .webViewClient(webViewClient)
            .withParams(params)
            .firstPageFinishedListener(this)
            .load(mUrl)
            .into(R.id.fl_container_console, false)

        return view
    }

    override fun onResume() {
        super.onResume()
        // Unlike the cloud market screen, no JSON payload is sent here. The safe calls skip the
        // handler call while no web host or fragment exists yet.
        mMelleraWeb?.fragment?.callHandler(
            "onResume", null, null
        )
    }

    override fun binding(inflater: LayoutInflater): FragmentConsoleBinding {
        return FragmentConsoleBinding.inflate(inflater)
    }

    override fun viewModel(): Class<ConsoleViewModel> {
        return ConsoleViewModel::class.java
    }

    override fun observe() {
    }

    /**
     * Required by PageFinishedListener, which is registered in onCreateView, and does nothing
     * here.
     */
    override fun onFirstPageFinished() {
    }

}
