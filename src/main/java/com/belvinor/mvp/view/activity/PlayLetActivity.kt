/*
 * Shows a web page in a WebView under an app bar whose title text is painted with a gradient.
 * initView finds the views, then styles the title bar, applies the WebView settings, installs the
 * navigation client and only then loads the page, so settings and client are in place before the
 * first request. The target URL, title and app id come from intent extras, and the device's
 * Android ID is appended as a userId query parameter. The WebView's callbacks and timers follow
 * the activity's onResume and onPause, and a resolution update reloads the page.
 */
package com.belvinor.mvp.view.activity

import android.content.Intent
import android.graphics.LinearGradient
import android.graphics.Shader
import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.commonlib.utils.PreferencesUtil
import com.commonlib.utils.TVToast
import com.google.android.material.appbar.AppBarLayout
import com.belvinor.R
import com.belvinor.mvp.view.activity.base.TMBaseActivity
import com.belvinor.utils.ResourcesUtils
import com.belvinor.utils.StatusBarUtils
import com.belvinor.utils.SystemUtil
import java.net.URLDecoder

class PlayLetActivity : TMBaseActivity() {

    /**
     * All views are nullable and used through safe calls, so a view missing from the layout only
     * skips the steps that use it.
     */
    private var appBar: AppBarLayout? = null
    private var titleView: TextView? = null
    private var webView: WebView? = null
    private var backButton: ImageView? = null

    override fun layoutId(): Int = R.layout.activity_layout_playlet

    override fun initView() {
        appBar = findViewById(R.id.playlet_appbar_layout)
        titleView = findViewById(R.id.playlet_title)
        webView = findViewById(R.id.web_view)
        backButton = findViewById(R.id.play_let_back)

        backButton?.setOnClickListener { closeOnClick(it) }

        setupTitleBar()
        configureWebSettings()
        setupWebViewClient()
        loadPageUrl()
    }

    private fun loadPageUrl() {
        val defaultUrl = "https://baidu.com"
        val url = intent.getStringExtra("url") ?: defaultUrl
        val realUrl = intent.getStringExtra("realUrl") ?: ""
        val pageName = intent.getStringExtra("name") ?: "百度一下"
        val appId = intent.getStringExtra("appId") ?: "YOUR_APP_ID"
        val targetUrl = if (realUrl.isNotEmpty()) realUrl else url

        // If decoding throws, the activity is asked to finish and the undecoded string becomes the
        // result.
        val decodedUrl = try {
            URLDecoder.decode(targetUrl, "UTF-8")
        } catch (ex: Exception) {
            finish()
            targetUrl
        }

        titleView?.text = pageName

        // The realUrl form is joined with '&', so it assumes that URL already has a query string;
        // the url form starts a new query with '?' carrying appId and userId.
        if (realUrl.isNotEmpty()) {
            webView?.loadUrl("$decodedUrl&userId=${SystemUtil.getAndroidId(this)}")
        } else {
            webView?.loadUrl("$decodedUrl?appId=$appId&userId=${SystemUtil.getAndroidId(this)}")
        }
    }

    /**
     * Turns on JavaScript and DOM storage, uses a wide viewport with overview mode, allows pinch
     * zoom without the built-in controls and fixes text zoom at 100 percent.
     */
    private fun configureWebSettings() {
        val settings = webView?.settings
        settings?.savePassword = false
        settings?.saveFormData = false
        settings?.javaScriptEnabled = true
        settings?.domStorageEnabled = true
        settings?.allowFileAccess = true
        settings?.setSupportZoom(true)
        settings?.builtInZoomControls = false
        settings?.useWideViewPort = true
        settings?.loadWithOverviewMode = true
        settings?.javaScriptCanOpenWindowsAutomatically = true
        settings?.pluginState = WebSettings.PluginState.ON
        // mixedContentMode exists only from Lollipop on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings?.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        settings?.cacheMode = WebSettings.LOAD_DEFAULT
        // One private app directory serves as both the database path and the app-cache path; the
        // path is null if applicationContext is null.
        val cacheDir = applicationContext?.getDir("plyayletCache", MODE_PRIVATE)?.path
        settings?.textZoom = 100
        // The database and app-cache settings are guarded separately, so an exception in the first
        // group does not skip the second.
        try {
            settings?.databaseEnabled = true
            settings?.databasePath = cacheDir
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        try {
            settings?.setAppCacheEnabled(true)
            settings?.setAppCachePath(cacheDir)
            // 5 MB
            settings?.setAppCacheMaxSize(5242880L)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Both overloads go through handleSpecialScheme: true means the navigation is consumed and the
     * WebView does not load it, false leaves it to the default handling.
     */
    private fun setupWebViewClient() {
        webView?.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                val handled = view?.handleSpecialScheme(Uri.parse(url))
                return if (handled == true) true else super.shouldOverrideUrlLoading(view, url)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest
            ): Boolean {
                // request.url is read only on Lollipop or later; on older devices this overload
                // falls straight through to the default.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val handled = view?.handleSpecialScheme(request.url)
                    if (handled == true) return true
                }
                return super.shouldOverrideUrlLoading(view, request)
            }

            // A scheme starting with either checked prefix is handed to an ACTION_VIEW intent so
            // an installed app can open it. The method returns true even when starting fails, in
            // which case a toast is shown, so the WebView never tries to load such a URL itself. A
            // null uri or any other scheme, such as "https", returns false.
            private fun WebView.handleSpecialScheme(uri: Uri?): Boolean {
                val scheme = uri?.scheme
                if (scheme?.startsWith("weixin") == true || scheme?.startsWith("alipay") == true) {
                    try {
                        val intent = Intent().apply {
                            action = Intent.ACTION_VIEW
                            data = uri
                        }
                        this@PlayLetActivity.startActivity(intent)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        TVToast.show(this@PlayLetActivity, "无法跳转")
                    }
                    return true
                }
                return false
            }
        }
    }

    /**
     * A stored "page_top_type" of 0, which is also the default when unset, gives a solid
     * background color; any other value gives the drawable background.
     */
    private fun setupTitleBar() {
        val pageTop = PreferencesUtil.getInstance().getInt("page_top_type", 0)
        if (pageTop == 0) {
            appBar?.setBackgroundColor(ResourcesUtils.getColor(this, R.color.skin_top_title_bg))
        } else {
            appBar?.background = ResourcesUtils.getDrawable(this, R.drawable.skin_app_bar_bg)
        }
        // Both specs are UNSPECIFIED with size 0, so the title measures to its natural size. This
        // runs before loadPageUrl sets the page name, so the size comes from whatever text the
        // title has at this point.
        val height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED).let {
            val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            titleView?.measure(it, heightSpec)
            titleView?.measuredHeight ?: 0
        }
        val width = titleView?.measuredWidth ?: 0
        // The gradient runs from (0,0) to the measured size, for example (200,40) for a 200x40
        // title, and CLAMP repeats the end colors beyond that box.
        LinearGradient(
            0.0f,
            0.0f,
            width.toFloat(),
            height.toFloat(),
            ResourcesUtils.getColor(this, R.color.skin_title_text_start_color),
            ResourcesUtils.getColor(this, R.color.skin_title_text_end_color),
            Shader.TileMode.CLAMP
        ).also { titleView?.paint?.shader = it }
        // Redraws the title so the new shader takes effect.
        titleView?.invalidate()
        val statusBar = findViewById<LinearLayout>(R.id.playlet_title_bar).apply {
            visibility = View.VISIBLE
        }
        // The status-bar spacer is set to the status bar height, and the title row gets that
        // height as its minimum.
        StatusBarUtils.getStatusBarHeight(this).also {
            val params = statusBar.layoutParams
            params.height = it
            statusBar.layoutParams = params
            findViewById<LinearLayout>(R.id.playlet_title_linear).setMinimumHeight(it)
        }
    }

    override fun getClassName(): String = "仓御小剧场"

    /**
     * Reloads the page once the base class has handled the resolution update, so the page lays out
     * again at the new size.
     */
    override fun resolutionUpdate() {
        super.resolutionUpdate()
        webView?.reload()
    }

    /**
     * pauseTimers in onPause stops JavaScript timers for every WebView in the process, so
     * resumeTimers here has to undo it.
     */
    override fun onResume() {
        super.onResume()
        webView?.onResume()
        webView?.resumeTimers()
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
        webView?.pauseTimers()
    }

    companion object {
        /**
         * Ignores the clicked view and closes the activity.
         */
        private fun PlayLetActivity.closeOnClick(view: View) {
            finish()
        }
    }
}
