/*
 * Builds a WebView in code as the whole screen, turns on JavaScript, decodes the url extra and
 * loads it. Back steps through the page's history before leaving the activity, and the view is
 * destroyed along with the activity.
 */
package com.belvinor.mvp.view.activity.test

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import java.net.URLDecoder

/** The web player page of an mtv://web.player.page link: plays the page at its "url" extra (URL-encoded by CommonData). */
class WebPlayerActivity : AppCompatActivity() {
    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        // Lets the page start its media without a user tap.
        webView.settings.mediaPlaybackRequiresUserGesture = false
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        // A missing extra becomes an empty string, which is decoded and loaded as it is.
        webView.loadUrl(URLDecoder.decode(intent.getStringExtra("url") ?: "", "UTF-8"))
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}
