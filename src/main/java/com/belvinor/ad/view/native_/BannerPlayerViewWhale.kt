/*
 * Lays out a WHALE-provider native ad as a banner item. It names a layout resource and, for each
 * ad element the base class asks for, looks up the matching view in the inflated root. Every
 * lookup uses a safe call on rootView, so it yields null whenever rootView is null. The close
 * callback goes to the base constructor, and showNative defers entirely to the base
 * implementation.
 */
package com.belvinor.ad.view.native_

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.huawei.hms.ads.nativead.NativeView
import com.ifmvo.togetherad.core.listener.NativeViewListener
import com.dravera.hwwhale.native_.view.BaseNativeViewWhale
import com.belvinor.R

class BannerPlayerViewWhale(
    activity: Activity?,
    onClose: ((String) -> Unit)? = null
) : BaseNativeViewWhale(onClose = onClose)  {


    override fun getLayoutRes(): Int {
        return R.layout.whale_banner_play_channel_adv_item
    }

    override fun getNativeAdContainer(): NativeView? {
        return rootView?.findViewById(R.id.whale_play_channel_item_layout)
    }

    override fun getMainImageView(): ImageView? {
        return rootView?.findViewById(R.id.play_channel_adv_item_logo)
    }

    override fun getIconImageView(): ImageView? {
        // This view supplies no icon view of its own, so the base class's choice is kept.
        return super.getIconImageView()
    }

    override fun getTitleTextView(): TextView? {
        return rootView?.findViewById(R.id.play_channel_adv_item_title)
    }

    override fun getDescTextView(): TextView? {
        return rootView?.findViewById(R.id.play_channel_adv_item_content)
    }

    override fun getCloseButton(): View? {
        return rootView?.findViewById(R.id.iv_close)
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
