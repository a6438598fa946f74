package com.belvinor.ad.template

import android.app.Activity
import com.ifmvo.togetherad.core.custom.native_.BaseNativeTemplate
import com.ifmvo.togetherad.core.custom.native_.BaseNativeView

/**
 * The main banner's template for the self-rendered ads it requests, BaiDu's and KS's. Neither
 * network's provider is in this build, so no such ad ever loads and no type has a view.
 */
class BannerTemplate(
    var activity: Activity? = null,
    val onClose: ((String) -> Unit)? = null
) : BaseNativeTemplate() {

    override fun getNativeView(adProviderType: String): BaseNativeView? = null
}
