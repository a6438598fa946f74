/* Stand-in for TogetherAd's interstitial helper (jitpack only): loads one interstitial, trying providers by ratio. */
package com.ifmvo.togetherad.core.helper

import android.app.Activity
import com.ifmvo.togetherad.core.TogetherAd
import com.ifmvo.togetherad.core.listener.InterListener
import com.ifmvo.togetherad.core.provider.BaseAdProvider
import java.lang.ref.WeakReference

/** A null or empty ratio uses TogetherAd's public ratio. */
class AdHelperInter(activity: Activity, private val alias: String, private val ratioMap: LinkedHashMap<String, Int>? = null, private val listener: InterListener? = null) : BaseHelper() {

    private val activityRef = WeakReference(activity)
    private var adProvider: BaseAdProvider? = null

    fun load() {
        startTimer(listener)
        request(if (ratioMap.isNullOrEmpty()) TogetherAd.getPublicProviderRatio() else ratioMap)
    }

    private fun request(ratio: LinkedHashMap<String, Int>): Unit = dispatch(activityRef, alias, ratio, listener) { activity, type, provider ->
        adProvider = provider
        provider.requestInterAd(activity, type, alias, object : InterListener {
            override fun onAdStartRequest(providerType: String?) {
                listener?.onAdStartRequest(providerType)
            }

            override fun onAdLoaded(providerType: String?) {
                if (isFetchOverTime()) return
                cancelTimer()
                listener?.onAdLoaded(providerType)
            }

            // The next provider is requested before the caller hears of this failure.
            override fun onAdFailed(providerType: String?, failedMsg: String?) {
                if (isFetchOverTime()) return
                request(filterType(ratio, type))
                listener?.onAdFailed(providerType, failedMsg)
            }

            override fun onAdClicked(providerType: String?) {
                listener?.onAdClicked(providerType)
            }

            override fun onAdExpose(providerType: String?) {
                listener?.onAdExpose(providerType)
            }

            override fun onAdClose(providerType: String?) {
                listener?.onAdClose(providerType)
            }
        })
    }

    /** Shows what the last requested provider loaded. */
    fun show() {
        activityRef.get()?.let { adProvider?.showInterAd(it) }
    }

    fun destroy() {
        adProvider?.destroyInterAd()
        adProvider = null
    }
}
