/* Stand-in for TogetherAd's express ad show helper (jitpack only). */
package com.ifmvo.togetherad.core.helper

import android.view.ViewGroup
import com.ifmvo.togetherad.core.TogetherAd
import com.ifmvo.togetherad.core.config.AdProviderLoader
import com.ifmvo.togetherad.core.custom.express.BaseNativeExpressTemplate

object AdHelperNativeExpress {

    /** Shows the ad with the template's view for the first registered provider that owns it and has one. */
    fun show(adObject: Any, container: ViewGroup, template: BaseNativeExpressTemplate) {
        for (type in TogetherAd.mProviders.keys) {
            if (AdProviderLoader.loadAdProvider(type)?.nativeExpressAdIsBelongTheProvider(adObject) != true) continue
            val view = template.getNativeExpressView(type) ?: continue
            view.showNativeExpress(type, adObject, container)
            return
        }
    }
}
