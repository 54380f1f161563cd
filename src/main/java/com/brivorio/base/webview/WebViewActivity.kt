/*
 * Hosts a single JavaScript-enabled WebView whose URL, title text and toolbar visibility come from
 * the launching intent; back navigation walks the page history before leaving.
 */
package com.brivorio.base.webview

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.brivorio.base.databinding.ActivityWebViewBinding

/**
 * 路由 /core/webView：打开 extra "url" 的网页，"showTitle" 为 true 时在标题栏显示 "title"
 */
class WebViewActivity : AppCompatActivity() {

    private lateinit var binding: ActivityWebViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val showTitle = intent.getBooleanExtra("showTitle", false)
        binding.toolbar.visibility = if (showTitle) View.VISIBLE else View.GONE
        binding.tvTitle.text = intent.getStringExtra("title")
        binding.ivBack.setOnClickListener { onBackPressed() }
        binding.webView.settings.javaScriptEnabled = true
        // A missing url extra loads about:blank instead of passing null to loadUrl.
        binding.webView.loadUrl(intent.getStringExtra("url") ?: "about:blank")
    }

    override fun onBackPressed() {
        // Both the toolbar back icon and the system back key land here. Each press steps back one
        // page and finishes the activity only once the WebView has no history left.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
