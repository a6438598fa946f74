/*
 * Shows a web page inside the app. newInstance puts the address into the fragment arguments, and
 * initData later configures the WebView and loads that address with a userId parameter from
 * SystemUtil.getAndroidId. initView must run before initData, because every WebView call is
 * null-safe and does nothing while webView is unbound. Links whose scheme starts with either of
 * two checked prefixes go to another app through a VIEW intent instead of loading. The fragment
 * forwards resume and pause to the WebView and destroys it along with its view.
 */
package com.belvinor.mvp.view.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import com.commonlib.utils.TVToast
import com.belvinor.R
import com.belvinor.mvp.view.fragment.base.BaseFragment
import com.belvinor.utils.StatusBarUtils
import com.belvinor.utils.SystemUtil

class PlayLetFragment : BaseFragment() {

    companion object {
        private const val LOAD_URL = "loadUrl"
        /**
         * Keeping the address in arguments preserves it when the fragment is recreated; a null url
         * is stored as null.
         */
        fun newInstance(url: String?): PlayLetFragment {
            val playLetFragment = PlayLetFragment()
            val bundle = Bundle()
            bundle.putString(
                LOAD_URL,
                url
            )
            playLetFragment.arguments = bundle
            return playLetFragment
        }
    }

    private var webView: WebView? = null
    private var titleBar: LinearLayout? = null

    override fun initData() {
        setupWebSettings()
        setupWebViewClient()
        // Bundle.getString returns the default address both when the key is missing and when
        // newInstance was given null.
        arguments?.getString(LOAD_URL, "https://www.baidu.com")?.let {
            // userId is joined with "&" to a URL that has a query string, else with "?".
            webView?.loadUrl(it + (if (it.contains("?")) "&" else "?") + "userId=" + SystemUtil.getAndroidId(context))
        }

    }

    override fun layoutId(): Int {
        return R.layout.fragment_layout_playlet
    }

    override fun initView(view: View?) {
        webView = view?.findViewById(R.id.web_view)

        titleBar = view?.findViewById(R.id.play_let_title_bar)
        // Sets the title bar height to exactly the status bar height reported for this context.
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(context)
        val layoutParams = titleBar?.layoutParams
        layoutParams?.height = statusBarHeight
        titleBar?.layoutParams = layoutParams
    }

    /**
     * 初始化WebView配置
     */
    private fun setupWebSettings() {

        val webSettings = webView?.settings
        webSettings?.setSavePassword(false)
        webSettings?.setSaveFormData(false)
        //允许webView使用JS
        webSettings?.setJavaScriptEnabled(true)
        //设置是否使用localStorage.
        webSettings?.setDomStorageEnabled(true)
        webSettings?.allowFileAccess = true

        //⑤设置支持缩放
        webSettings?.setSupportZoom(true)
        //⑥不显示内置缩放控件
        webSettings?.setBuiltInZoomControls(false)
        //⑦自适应屏幕
        webSettings?.setUseWideViewPort(true)
        webSettings?.setLoadWithOverviewMode(true)
        //⑨设置 js 代码可以打开新窗口
        webSettings?.setJavaScriptCanOpenWindowsAutomatically(true)
        //②容许打开Flash或其他插件
        webSettings?.pluginState = WebSettings.PluginState.ON
        //④设置Mixed Content Mode
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            // With this mode, a page loaded over HTTPS cannot load HTTP subresources.
            webSettings?.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        //使用默认缓存模式
        webSettings?.cacheMode = WebSettings.LOAD_DEFAULT
        // One private app directory serves as both the database path and the application cache
        // path. It is null when the fragment has no activity, and that null is passed on.
        val appCachePath =
            activity?.applicationContext?.getDir("plyayletCache", Context.MODE_PRIVATE)?.path
        webSettings?.textZoom = 100
        // Each group of setters sits in its own try, so if one fails the error is printed and the
        // rest of the setup still runs.
        try {
            webSettings?.databaseEnabled = true
            webSettings?.databasePath = appCachePath
        } catch (e: Exception) {
            e.printStackTrace()
        }

        //开启 Application Caches 功能
        try {
            webSettings?.setAppCacheEnabled(true)
            //设置 Application Caches 缓存目录
            webSettings?.setAppCachePath(appCachePath)
            // 5 * 1024 * 1024 = 5,242,880 bytes.
            webSettings?.setAppCacheMaxSize((5 * 1024 * 1024).toLong())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置WebViewClient，由外部应用打开微信和支付宝链接
     */
    private fun setupWebViewClient() {
        val webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                val handled = view?.let {
                    val uri = Uri.parse(url)
                    handleCustomScheme(it, uri)
                }
                // Returning true stops the WebView from loading the link itself. A null view or an
                // unmatched scheme falls back to the default behaviour.
                return if (handled == true) true else super.shouldOverrideUrlLoading(view, url)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest
            ): Boolean {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val handled = view?.let {
                        val uri: Uri = request.url
                        handleCustomScheme(it, uri)
                    }
                    if (handled == true) {
                        return true
                    }
                }
                return super.shouldOverrideUrlLoading(view, request)
            }

            // Returns true when the link was sent to another app and false for every other scheme.
            // It also returns true after any failure, such as no app being able to open the link,
            // so the WebView never tries to load such a link itself.
            private fun handleCustomScheme(view: WebView, uri: Uri): Boolean {
                return try {
                    when {
                        (uri.scheme?.startsWith("weixin") == true || uri.scheme?.startsWith(
                            "alipay"
                        ) == true) -> {
                            val intent = Intent()
                            intent.action = "android.intent.action.VIEW"
                            intent.data = uri
                            startActivity(intent)
                            true
                        }

                        else -> false
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // No toast is shown if the fragment is no longer attached to an activity.
                    activity?.apply {
                        TVToast.show(this, "无法跳转")
                    }
                    true
                }
            }
        }
        webView?.webViewClient = webViewClient
    }
    override fun resolutionUpdate() {
        super.resolutionUpdate()
        // Each call reloads the current page after the base class handling.
        webView?.reload()
    }

    override fun getClassName(): String {
        return "仓御小剧场"
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
        //恢复所有WebView的Timer
        webView?.resumeTimers()
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
        // pauseTimers acts on every WebView in the process, not just this one, which is why
        // onResume calls resumeTimers.
        webView?.pauseTimers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference after destroy means any later null-safe call on webView does
        // nothing instead of touching the destroyed view.
        webView?.destroy()
        webView = null
    }
}
