/* Stand-in for TogetherAd's banner helper (jitpack only): shows one banner, trying providers by ratio. */
package com.ifmvo.togetherad.core.helper

import android.app.Activity
import android.view.ViewGroup
import com.ifmvo.togetherad.core.TogetherAd
import com.ifmvo.togetherad.core.listener.BannerListener
import com.ifmvo.togetherad.core.provider.BaseAdProvider
import java.lang.ref.WeakReference

object AdHelperBanner : BaseHelper() {

    private var adProvider: BaseAdProvider? = null

    /** A null or empty ratio uses TogetherAd's public ratio. */
    fun show(activity: Activity, alias: String, ratioMap: LinkedHashMap<String, Int>? = null, container: ViewGroup, listener: BannerListener? = null) {
        startTimer(listener)
        request(WeakReference(activity), alias, if (ratioMap.isNullOrEmpty()) TogetherAd.getPublicProviderRatio() else ratioMap, container, listener)
    }

    private fun request(activityRef: WeakReference<Activity>, alias: String, ratioMap: LinkedHashMap<String, Int>, container: ViewGroup, listener: BannerListener?): Unit =
        dispatch(activityRef, alias, ratioMap, listener) { activity, type, provider ->
            adProvider = provider
            provider.showBannerAd(activity, type, alias, container, object : BannerListener {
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
                    request(activityRef, alias, filterType(ratioMap, type), container, listener)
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

    fun destroy() {
        adProvider?.destroyBannerAd()
        adProvider = null
    }
}
