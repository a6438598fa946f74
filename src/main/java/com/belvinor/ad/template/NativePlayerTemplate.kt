/*
 * Supplies a native ad view only for the WHALE provider type and passes the close callback along;
 * every other provider type gets null.
 */
package com.belvinor.ad.template

import android.app.Activity
import com.ifmvo.togetherad.core.custom.native_.BaseNativeTemplate
import com.ifmvo.togetherad.core.custom.native_.BaseNativeView
import com.belvinor.ad.AdProviderType
import com.belvinor.ad.hybrid.AdListener
import com.belvinor.ad.view.native_.WhaleTemplateView

/**
 * 应用模板继承自BaseNativeTemplate
 */
class NativePlayerTemplate(
    var activity: Activity? = null,
    var listener: AdListener? = null,
    val onClose : ((String)->Unit)? = null
) : BaseNativeTemplate()
{

    override fun getNativeView(adProviderType: String): BaseNativeView? {
        return when(adProviderType){
            AdProviderType.WHALE.type->{
                // A new view is built on every call, carrying the close callback given to this
                // template.
                return WhaleTemplateView(onClose = onClose)
            }
            else ->{
                return null
            }
        }
    }
}
