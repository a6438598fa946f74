/* Stand-in for TogetherAd's native (self-rendered) ad show helper (jitpack only). */
package com.ifmvo.togetherad.core.helper

import android.view.ViewGroup
import com.ifmvo.togetherad.core.TogetherAd
import com.ifmvo.togetherad.core.config.AdProviderLoader
import com.ifmvo.togetherad.core.custom.native_.BaseNativeTemplate
import com.ifmvo.togetherad.core.listener.NativeViewListener

object AdHelperNativePro {

    /** Shows the ad with the template's view for the first registered provider that owns it and has one. */
    fun show(adObject: Any, container: ViewGroup, template: BaseNativeTemplate, listener: NativeViewListener? = null) {
        for (type in TogetherAd.mProviders.keys) {
            if (AdProviderLoader.loadAdProvider(type)?.nativeAdIsBelongTheProvider(adObject) != true) continue
            val view = template.getNativeView(type) ?: continue
            view.showNative(type, adObject, container, listener)
            return
        }
    }
}
