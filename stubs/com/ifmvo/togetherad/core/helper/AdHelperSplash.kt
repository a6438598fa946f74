/* Stand-in for TogetherAd's splash helper (jitpack only): loads and shows one splash ad, trying providers by ratio. */
package com.ifmvo.togetherad.core.helper

import android.app.Activity
import android.view.ViewGroup
import com.ifmvo.togetherad.core.TogetherAd
import com.ifmvo.togetherad.core.listener.SplashListener
import java.lang.ref.WeakReference

/** A null or empty ratio uses TogetherAd's public ratio. */
class AdHelperSplash(activity: Activity, private val alias: String, private val ratioMap: LinkedHashMap<String, Int>? = null, private val listener: SplashListener? = null) : BaseHelper() {

    private val activityRef = WeakReference(activity)

    fun loadAndShow(container: ViewGroup) {
        startTimer(listener)
        request(container, if (ratioMap.isNullOrEmpty()) TogetherAd.getPublicProviderRatio() else ratioMap)
    }

    private fun request(container: ViewGroup, ratio: LinkedHashMap<String, Int>): Unit = dispatch(activityRef, alias, ratio, listener) { activity, type, provider ->
        provider.loadAndShowSplashAd(activity, type, alias, container, object : SplashListener {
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
                request(container, filterType(ratio, type))
                listener?.onAdFailed(providerType, failedMsg)
            }

            override fun onAdClicked(providerType: String?) {
                listener?.onAdClicked(providerType)
            }

            override fun onAdExpose(providerType: String?) {
                listener?.onAdExpose(providerType)
            }

            override fun onAdDismissed(providerType: String?) {
                listener?.onAdDismissed(providerType)
            }
        })
    }
}
