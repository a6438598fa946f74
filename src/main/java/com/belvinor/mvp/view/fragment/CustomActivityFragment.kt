/*
 * Fills the layout's WebView with JavaScript and DOM storage turned on and a plain WebViewClient.
 * It then loads the jumpUrl argument that newInstance put into the fragment's arguments.
 */
package com.belvinor.mvp.view.fragment

import android.annotation.SuppressLint
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import com.belvinor.R
import com.belvinor.mvp.view.fragment.base.BaseFragment

/** The server's own tab (an activity, a campaign): its page, links followed in place. */
class CustomActivityFragment : BaseFragment() {

    override fun layoutId(): Int = R.layout.fragment_custom_activity

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView(view: View) {
        view.findViewById<WebView>(R.id.custom_web_view).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // A plain client keeps clicked links inside this view instead of handing them to
            // another app.
            webViewClient = WebViewClient()
            // A null url, from newInstance(null), loads nothing and leaves the view blank.
            requireArguments().getString(JUMP_URL)?.let { loadUrl(it) }
        }
    }

    override fun getClassName(): String = "活动"

    companion object {
        private const val JUMP_URL = "jumpUrl"

        @JvmStatic
        fun newInstance(jumpUrl: String?): BaseFragment = CustomActivityFragment().apply { arguments = bundleOf(JUMP_URL to jumpUrl) }
    }
}
