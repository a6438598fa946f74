/*
 * Picks the express native ad view for an ad provider type string: GDT, CSJ, GroMore and JD each
 * get a newly built view, and any other type gets null. The activity and listener fields are read
 * at call time, so changing them affects only views created afterwards.
 */
package com.belvinor.ad.template

import android.app.Activity
import com.ifmvo.togetherad.core.custom.express.BaseNativeExpressTemplate
import com.ifmvo.togetherad.core.custom.express.BaseNativeExpressView
import com.ifmvo.togetherad.core.listener.NativeExpressListener
import com.ifmvo.togetherad.csj.native_.express.NativeExpressViewCsj
import com.ifmvo.togetherad.gdt.native_.express.NativeExpressViewGdt
import com.dravera.jd.native_.express.NativeExpressViewJd
import com.belvinor.ad.AdProviderType

/**
 * 应用模板继承自BaseNativeExpressTemplate
 */
class NativeExpressPlayerTemplate(
    var activity: Activity? = null,
    var listener: NativeExpressListener? = null
) : BaseNativeExpressTemplate() {
    override fun getNativeExpressView(adProviderType: String): BaseNativeExpressView? {
        return when (adProviderType) {
            AdProviderType.GDT.type -> {
                NativeExpressViewGdt()
            }
            AdProviderType.CSJ.type -> {
                NativeExpressViewCsj(activity, listener)
            }
            // GroMore shares the CSJ view class and its arguments.
            AdProviderType.GroMore.type -> {
                NativeExpressViewCsj(activity,listener)
            }
            AdProviderType.JD.type->{
                NativeExpressViewJd(listener)
            }

            else -> {
                null
            }
        }
    }
}
