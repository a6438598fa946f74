/*
 * Shows one banner slot by picking an ad provider from weighted ratios, then falling back through
 * the other providers until one loads or none remain. show starts the BaseHelper timer and calls
 * requestAd, which calls itself again on each failure with the map narrowed by filterType. GDT,
 * BaiDu and KS are asked for one native ad, which is drawn into the container through a
 * BannerPlayerListTemplate view; every other provider renders its own banner there. Callbacks that
 * arrive after isFetchOverTime are dropped.
 */
package com.belvinor.ad.hybrid

import android.app.Activity
import android.view.ViewGroup
import com.ifmvo.togetherad.core.R
import com.ifmvo.togetherad.core.TogetherAd
import com.ifmvo.togetherad.core.config.AdProviderLoader
import com.ifmvo.togetherad.core.helper.BaseHelper
import com.ifmvo.togetherad.core.listener.BannerListener
import com.ifmvo.togetherad.core.listener.NativeListener
import com.ifmvo.togetherad.core.listener.NativeViewListener
import com.ifmvo.togetherad.core.provider.BaseAdProvider
import com.ifmvo.togetherad.core.utils.DispatchUtil
import com.ifmvo.togetherad.core.utils.loge
import com.belvinor.ad.AdProviderType
import com.belvinor.ad.template.BannerPlayerListTemplate
import java.lang.ref.WeakReference

/**
 * 混合 Banner：广点通、百度、快手使用信息流广告渲染，其他平台使用 Banner 广告。
 */
internal class AdHelperHybridBanner(
    activity: Activity,
    private val alias: String,
    private val ratioMap: LinkedHashMap<String, Int>? = null,
    private val container: ViewGroup? = null,
    internal val listener: AdListener? = null
) : BaseHelper() {

    /**
     * Form without a ratio map, so show falls back to TogetherAd's public provider ratio.
     */
    constructor(
        activity: Activity,
        alias: String,
        container: ViewGroup? = null,
        listener: AdListener? = null
    ) : this(activity, alias, null, container, listener)

    /**
     * Held weakly so a pending request does not keep the activity alive; once it is cleared,
     * requestAd ends the chain with onAdFailedAll.
     */
    private val activityRef = WeakReference<Activity>(activity)
    /**
     * Provider of the latest attempt; each retry overwrites it, so destroy reaches only the one
     * tried last.
     */
    private var adProvider: BaseAdProvider? = null
    private val nativeAdList = arrayListOf<Any>()

    fun show() {
        var requestRatioMap = ratioMap
        // A null or empty map passed in hands the choice of providers to TogetherAd's global
        // ratio.
        if (requestRatioMap == null || requestRatioMap.isEmpty()) {
            requestRatioMap = TogetherAd.getPublicProviderRatio()
        }
        // Started before the first request, so every fallback attempt shares one deadline.
        startTimer(listener)

        requestAd(requestRatioMap)
    }


    private fun requestAd(requestRatioMap: LinkedHashMap<String, Int>) {

        // Picks a provider name for the alias from the weighted map; null or empty means nothing
        // is left to try.
        val providerName = DispatchUtil.getAdProvider(alias, requestRatioMap)
        if (providerName.isNullOrEmpty() || activityRef.get() == null) {
            cancelTimer()

            listener?.onAdFailedAll("全部请求失败或没有分配任何广告")
            return
        }
        if (container == null) {
            return
        }
        adProvider = AdProviderLoader.loadAdProvider(providerName)

        // A provider that loads as null is logged with the no_init string and skipped by retrying
        // on the filtered map.
        if (adProvider == null) {
            "$providerName ${activityRef.get()?.getString(R.string.no_init)}".loge()
            requestAd(filterType(requestRatioMap, providerName))
        } else {

            // For these three providers one native ad (count 1) is requested and drawn with a
            // template; all others go through showBannerAd below.
            if (providerName == AdProviderType.GDT.type || providerName == AdProviderType.BaiDu.type || providerName == AdProviderType.KS.type) {
                adProvider?.getNativeAdList(activityRef.get()!!, providerName, alias, 1, object : NativeListener {
                    override fun onAdStartRequest(providerType: String) {
                        listener?.onAdStartRequest(providerType)
                    }

                    override fun onAdLoaded(providerType: String, adList: List<Any>) {
                        // A load arriving after the shared timer expired is ignored, so success is
                        // never reported late.
                        if (isFetchOverTime()) {
                            return
                        }
                        if (adList.isNotEmpty()) {
                            // Ads are stored before rendering, so destroy can release them even
                            // when no template view is found.
                            cancelTimer()
                            nativeAdList.addAll(adList)
                            listener?.onAdLoaded(providerType)

                            // The first ad's owner is found by asking every registered provider; a
                            // match without a template view is skipped, because return@forEach
                            // only moves on to the next entry.
                            TogetherAd.mProviders.forEach {
                                val provider = AdProviderLoader.loadAdProvider(it.key)
                                if (provider?.nativeAdIsBelongTheProvider(adList[0]) == true) {
                                    val nativeView = BannerPlayerListTemplate(
                                        activityRef.get(),
                                        { listener?.onAdClose(providerType) }).getNativeView(it.key)
                                    if (nativeView == null) {
                                        return@forEach
                                    }

                                    nativeView.showNative(
                                        it.key, adList[0], container,
                                        object : NativeViewListener {
                                            override fun onAdExposed(providerType: String) {
                                                listener?.onAdExpose(providerType)
                                            }

                                            override fun onAdClicked(providerType: String) {
                                                listener?.onAdClicked(providerType)
                                            }
                                        }
                                    )
                                }
                            }
                        } else {
                            // An empty list is this provider's failure: the next one is asked
                            // under the same timer.
                            onAdFailed(providerType, null)
                        }
                    }

                    override fun onAdFailed(providerType: String, failedMsg: String?) {
                        if (isFetchOverTime()) {
                            return
                        }
                        // The retry starts before the failure is reported. With a map of GDT and
                        // one other provider, a GDT failure first starts the other provider's
                        // request and only then reaches listener.onAdFailed for GDT.
                        requestAd(filterType(requestRatioMap, providerName))

                        listener?.onAdFailed(providerType, failedMsg)
                    }


                })
            } else {
                adProvider?.showBannerAd(activityRef.get()!!, providerName, alias, container, object : BannerListener {
                    override fun onAdStartRequest(providerType: String) {
                        listener?.onAdStartRequest(providerType)
                    }

                    override fun onAdLoaded(providerType: String) {
                        if (isFetchOverTime()) {
                            return
                        }
                        // Success stops the shared timer, so no timeout follows a delivered
                        // banner.
                        cancelTimer()

                        listener?.onAdLoaded(providerType)
                    }

                    override fun onAdExpose(providerType: String) {
                        listener?.onAdExpose(providerType)
                    }

                    override fun onAdClose(providerType: String) {
                        listener?.onAdClose(providerType)
                    }

                    override fun onAdClicked(providerType: String) {
                        listener?.onAdClicked(providerType)
                    }

                    override fun onAdFailed(providerType: String, failedMsg: String?) {
                        if (isFetchOverTime()) {
                            return
                        }
                        requestAd(filterType(requestRatioMap, providerName))

                        listener?.onAdFailed(providerType, failedMsg)
                    }

                    override fun onAdFailedAll(failedMsg: String?) {
                    }

                })
            }
        }

    }

    /**
     * Releases the banner and every stored native ad through the current adProvider, then drops
     * it; a second call finds only null and an empty list.
     */
    fun destroy() {
        adProvider?.destroyBannerAd()
        if (nativeAdList.isNotEmpty()) {
            nativeAdList.forEach {
                adProvider?.destroyNativeAd(it)
            }
            nativeAdList.clear()
        }
        adProvider = null
    }

}
