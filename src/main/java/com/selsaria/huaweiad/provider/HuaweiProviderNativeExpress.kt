/*
 * Requests a batch of Huawei template ads for an alias and reports the outcome through the
 * BaseAdProvider callbacks. It reports the start of the request, builds an AdSlot from the alias's
 * slot id and the size set on HuaweiProvider.NativeExpress, then loads. A non-empty result goes to
 * the listener unchanged. An SDK error or an empty list becomes a failure. Destroy and ownership
 * checks only act on ITemplateAd objects.
 */
package com.selsaria.huaweiad.provider

import android.app.Activity
import androidx.core.app.ComponentActivity
import com.huawei.appgallery.agd.agdpro.api.AdsContext
import com.huawei.appgallery.agd.agdpro.api.ITemplateAd
import com.huawei.appgallery.agd.agdpro.api.TemplateLoadListener
import com.huawei.appgallery.agd.core.api.AdSlot
import com.ifmvo.togetherad.core.listener.NativeExpressListener
import com.ifmvo.togetherad.core.provider.BaseAdProvider
import com.selsaria.huaweiad.TogetherAdHuawei

/**
 * desc   : 华为的模板广告
 */
abstract class HuaweiProviderNativeExpress : BaseAdProvider() {

    override fun getNativeExpressAdList(
        activity: Activity,
        adProviderType: String,
        alias: String,
        adCount: Int,
        listener: NativeExpressListener
    ) {

        callbackNativeExpressStartRequest(adProviderType, alias, listener)
        // The cast throws when the activity is not a ComponentActivity, and that happens after the
        // start callback has already fired.
        val template = AdsContext(activity as ComponentActivity)
        // Inside run, the accepted width and height come from the NativeExpress settings object.
        val param = HuaweiProvider.NativeExpress.run {
            AdSlot.Builder()
                .slotId(TogetherAdHuawei.idMapHuawei[alias])
                .adCount(adCount)
                // -1: default dark mode setting
                .darkMode(-1)
                .acceptedSize(expressViewAcceptedSizeWidth, expressViewAcceptedSizeHeight)
                .mediaExtra(HuaweiProvider.MediaExtra.getMediaExtra())
                .build()
        }
        template.loadAppAds(param, object : TemplateLoadListener {
            override fun onError(code: Int, message: String) {
                callbackNativeExpressFailed(adProviderType, alias, listener, code, message)
            }

            override fun onAdLoad(ads: MutableList<out ITemplateAd>) {
                // An empty result is reported as a failure with code 0 and not as a load.
                if (ads.isNotEmpty()) {
                    callbackNativeExpressLoaded(adProviderType, alias, listener, ads)
                } else {
                    callbackNativeExpressFailed(
                        adProviderType,
                        alias,
                        listener,
                        errCode = 0,
                        errMsg = "no ad response"
                    )
                }
            }
        })
    }

    override fun destroyNativeExpressAd(adObject: Any) {
        // Objects that are not template ads are ignored without error.
        if (adObject !is ITemplateAd) {
            return
        }
        adObject.destroy()
    }

    /**
     * Uses the same type test as destroyNativeExpressAd, so every object this claims can be
     * destroyed here.
     */
    override fun nativeExpressAdIsBelongTheProvider(adObject: Any): Boolean = adObject is ITemplateAd

}
