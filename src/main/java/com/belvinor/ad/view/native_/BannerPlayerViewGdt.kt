package com.belvinor.ad.view.native_

import android.view.ViewGroup
import com.ifmvo.togetherad.core.custom.native_.BaseNativeView
import com.ifmvo.togetherad.core.listener.NativeViewListener

/**
 * The banner view of a GDT self-rendered ad. GDT's provider is not in this build, so no GDT ad
 * ever loads and there is nothing to draw.
 */
class BannerPlayerViewGdt(val onClose: ((String) -> Unit)? = null) : BaseNativeView() {

    override fun showNative(adProviderType: String, adObject: Any, container: ViewGroup, listener: NativeViewListener?) {
    }
}
