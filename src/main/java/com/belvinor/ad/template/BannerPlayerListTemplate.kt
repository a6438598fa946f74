/*
 * Chooses which native ad view to build for a given ad provider type string and passes the same
 * close callback to each view it creates; provider types other than GDT and WHALE get null.
 */
package com.belvinor.ad.template

import android.app.Activity
import com.ifmvo.togetherad.core.custom.native_.BaseNativeTemplate
import com.ifmvo.togetherad.core.custom.native_.BaseNativeView
import com.belvinor.ad.AdProviderType
import com.belvinor.ad.view.native_.BannerPlayerViewGdt
import com.belvinor.ad.view.native_.BannerPlayerViewWhale

class BannerPlayerListTemplate(
    var activity: Activity? = null,
    val onClose : ((String)->Unit)? = null
) : BaseNativeTemplate() {

    /**
     * Each call builds a new view instance, so views are never shared between calls.
     */
    override fun getNativeView(adProviderType: String): BaseNativeView? {
        return when (adProviderType) {
            AdProviderType.GDT.type -> {
                BannerPlayerViewGdt(onClose = onClose)
            }
            AdProviderType.WHALE.type -> {
                BannerPlayerViewWhale(onClose = onClose,activity = activity)
            }
            else -> {
                null
            }
        }
    }
}
