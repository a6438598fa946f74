/*
 * Loads native ads through the HMS NativeAdLoader, using the alias's id from
 * TogetherAdWhale.idMap, and passes results to the base provider's native callbacks. Every
 * per-object method first checks for NativeAd and ignores anything else.
 */
package com.dravera.hwwhale.provider

import android.app.Activity

import com.huawei.hms.ads.AdListener
import com.huawei.hms.ads.AdParam
import com.huawei.hms.ads.nativead.NativeAd
import com.huawei.hms.ads.nativead.NativeAdLoader
import com.ifmvo.togetherad.core.listener.NativeListener
import com.dravera.hwwhale.TogetherAdWhale

abstract class WhaleProviderNative : WhaleProviderInter() {
    override fun getNativeAdList(activity: Activity, adProviderType: String, alias: String, maxCount: Int, listener: NativeListener) {
        // An alias missing from idMap gives a null ad id.
        val builder = NativeAdLoader.Builder(activity, TogetherAdWhale.idMap[alias])

        // Each ad the loader delivers is reported on its own, wrapped in a one-element list.
        builder.setNativeAdLoadedListener { ad ->
            notifyNativeLoaded(adProviderType, alias, listener, ad)
        }.setAdListener(object : AdListener() {
            // Failures carry only the HMS error code; the message passed on is empty.
            override fun onAdFailed(errorCode: Int) {
                callbackNativeFailed(adProviderType, alias, listener, errorCode, "")
            }
        })

        val loader = builder.build()
        loader.loadAd(AdParam.Builder().build())
    }

    private fun notifyNativeLoaded(adProviderType: String, alias: String, listener: NativeListener, ad: NativeAd) {
        callbackNativeLoaded(adProviderType, alias, listener, mutableListOf(ad))
    }

    override fun nativeAdIsBelongTheProvider(adObject: Any) = adObject is NativeAd

    override fun resumeNativeAd(adObject: Any) {
        if (adObject !is NativeAd) return
    }

    override fun pauseNativeAd(adObject: Any) {
        if (adObject !is NativeAd) return
    }

    /**
     * Releases the HMS ad; objects that are not NativeAd are left untouched.
     */
    override fun destroyNativeAd(adObject: Any) {
        if (adObject !is NativeAd) return
        adObject.destroy()
    }
}
