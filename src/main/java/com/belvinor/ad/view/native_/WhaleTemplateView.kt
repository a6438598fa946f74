/*
 * Binds a WHALE-provider native ad to the layout layout_whale_template_view. Each getter returns
 * the view with the matching id from the inflated root, covering the main image, icon, title,
 * text, logo and a set of app details: name, publisher, version, privacy, permission and
 * description. Every lookup goes through rootView with a safe call, so it gives null while
 * rootView is null. Showing the ad is left to the base class's showNative, and the close callback
 * is passed to the base constructor.
 */
package com.belvinor.ad.view.native_

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.huawei.hms.ads.nativead.NativeView
import com.ifmvo.togetherad.core.listener.NativeViewListener
import com.dravera.hwwhale.native_.view.BaseNativeViewWhale
import com.belvinor.R

class WhaleTemplateView(
    onClose:((String)->Unit)? = null
) : BaseNativeViewWhale(onClose = onClose) {

    override fun getLayoutRes(): Int {
        return R.layout.layout_whale_template_view
    }

    override fun getMainImageView(): ImageView? {
        return rootView?.findViewById(R.id.native_main_image)
    }

    /**
     * The result is typed as NativeView, so the whale_layout element must be a NativeView or a
     * subclass; otherwise the cast on return fails with ClassCastException.
     */
    override fun getNativeAdContainer(): NativeView? {
        return rootView?.findViewById(R.id.whale_layout)
    }

    override fun getIconImageView(): ImageView? {
        return rootView?.findViewById(R.id.native_icon_image)
    }

    override fun getTitleTextView(): TextView? {
        return rootView?.findViewById(R.id.native_title)
    }

    override fun getDescTextView(): TextView? {
        return rootView?.findViewById(R.id.native_text)
    }

    override fun getAppInfo(): View? {
        return rootView?.findViewById(R.id.app_info)
    }

    override fun getLogo(): ImageView? {
        return rootView?.findViewById(R.id.native_baidu_logo)
    }

    override fun getAppName(): TextView? {
        return rootView?.findViewById(R.id.app_name)
    }

    override fun getAppPublisher(): TextView? {
        return rootView?.findViewById(R.id.app_publisher)
    }

    override fun getAppVersion(): TextView? {
        return rootView?.findViewById(R.id.app_version)
    }

    override fun getAppPrivacy(): TextView? {
        return rootView?.findViewById(R.id.app_privacy)
    }

    override fun getAppPermission(): TextView? {
        return rootView?.findViewById(R.id.app_permission)
    }

    override fun getAppDesc(): TextView? {
        return rootView?.findViewById(R.id.app_desc)
    }

    override fun showNative(
        adProviderType: String,
        adObject: Any,
        container: ViewGroup,
        listener: NativeViewListener?
    ) {
        super.showNative(adProviderType, adObject, container, listener)

    }
}
