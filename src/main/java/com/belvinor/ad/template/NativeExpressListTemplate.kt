/*
 * Maps an ad provider type string to a new express native ad view built from this template's
 * activity and listener. CSJ and GroMore both get the CSJ view, HUAWEI gets the Huawei view, and
 * every other type gets null. Both fields are mutable and read on each call, so later changes
 * affect only views created afterwards.
 */
package com.belvinor.ad.template

import android.app.Activity
import com.ifmvo.togetherad.core.custom.express.BaseNativeExpressTemplate
import com.ifmvo.togetherad.core.custom.express.BaseNativeExpressView
import com.ifmvo.togetherad.core.listener.NativeExpressListener
import com.ifmvo.togetherad.csj.native_.express.NativeExpressViewCsj
import com.selsaria.huaweiad.native_.express.NativeExpressViewHuawei
import com.belvinor.ad.AdProviderType

/**
 * 应用模板继承自BaseNativeExpressTemplate
 */
class NativeExpressListTemplate(
    var activity: Activity? = null,
    var listener: NativeExpressListener? = null
) : BaseNativeExpressTemplate() {


    /**
     * Branches are tested top to bottom by equality.
     */
    override fun getNativeExpressView(adProviderType: String): BaseNativeExpressView? {
        return when (adProviderType) {
            AdProviderType.CSJ.type -> {
                NativeExpressViewCsj(activity, listener)
            }
            // GroMore reuses the CSJ view class with the same arguments, so both types render
            // through one implementation.
            AdProviderType.GroMore.type -> {
                NativeExpressViewCsj(activity,listener)
            }
            AdProviderType.HUAWEI.type -> {
                NativeExpressViewHuawei(activity, listener)
            }
            else -> {
                null
            }
        }
    }
}
