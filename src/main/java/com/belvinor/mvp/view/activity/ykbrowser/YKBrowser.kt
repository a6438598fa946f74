package com.belvinor.mvp.view.activity.ykbrowser

import android.webkit.WebView
import android.webkit.WebViewClient
import com.belvinor.R
import com.belvinor.mvp.bean.CommonJumpBean
import com.belvinor.mvp.view.activity.base.TMBaseActivity
import com.belvinor.weiget.TvTitleBar
import java.net.URLDecoder

/**
 * The built-in browser. Shows the page of the extra "BANQUANERRORBEAN" (a CommonJumpBean), or of
 * the String extras of an mtv://interior.browser.page link: "url" (URL-encoded) and "name".
 */
class YKBrowser : TMBaseActivity() {

    override fun layoutId() = R.layout.activity_yk_browser

    override fun initView() {
        val page = intent.getSerializableExtra("BANQUANERRORBEAN") as CommonJumpBean?
        val titleBar = findViewById<TvTitleBar>(R.id.yk_browser_title)
        titleBar.setTvTitleText(page?.name ?: intent.getStringExtra("name") ?: "")
        titleBar.ivReturn.setOnClickListener { finish() }
        val webView = findViewById<WebView>(R.id.yk_browser_web)
        webView.settings.javaScriptEnabled = true
        // Links open in this page.
        webView.webViewClient = WebViewClient()
        (page?.url ?: intent.getStringExtra("url")?.let { URLDecoder.decode(it, "UTF-8") })?.let { webView.loadUrl(it) }
    }

    override fun getClassName() = "内置浏览器"
}
