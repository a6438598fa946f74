/*
 * Shows one banner for an alias, picking a provider by weighted ratio and falling back to another
 * whenever one is missing or fails. show() chooses the ratio map and starts the timer, then loadAd
 * recurses through providers. BaiDu and KS types are fetched as a single native ad and drawn into
 * the container with BannerTemplate; any other type uses the provider's own banner. Success
 * cancels the timer, and load or failure callbacks that arrive after the timeout are ignored
 * through isFetchOverTime. Loaded native ads and the latest provider are kept so that destroy()
 * can release them.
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
import com.belvinor.ad.template.BannerTemplate
import java.lang.ref.WeakReference

/**
 * When ratioMap is given and non-empty, it overrides the shared provider ratio. The activity is
 * held only weakly.
 */
class AdHelperHybridMainBanner constructor(
        activity: Activity, private val alias: String, private val ratioMap: LinkedHashMap<String, Int> ?= null,
        private val container: ViewGroup ?= null,
        internal var listener: AdListener ?= null,
) : BaseHelper() {

    /**
     * Builds the same helper without a ratio map, so show() falls back to TogetherAd's public
     * ratio.
     */
    constructor(
            activity: Activity, alias: String, container: ViewGroup? = null, listener: AdListener? = null
    ) : this(activity, alias, null, container, listener)

    private val activityRef: WeakReference<Activity> = WeakReference(activity)

    /**
     * Holds the provider of the latest attempt. destroy() releases the banner and the stored
     * native ads through it.
     */
    private var provider: BaseAdProvider? = null

    /**
     * 储存加载完毕的自渲染原生广告
     */
    private val loadedAds = mutableListOf<Any>()

    fun show() {
        var ratio = ratioMap
        // A null or empty map falls back to the public ratio.
        if (ratio == null || ratio.isEmpty()) {
            ratio = TogetherAd.getPublicProviderRatio()
        }
        // The timer starts before the first request, so one timeout covers the whole chain of
        // fallbacks.
        startTimer(listener)
        loadAd(ratio)
    }

    private fun loadAd(ratio: LinkedHashMap<String, Int>) {
        // Makes a weighted pick among the ratio entries. A null or empty result means there is
        // nothing left to try.
        val type = DispatchUtil.getAdProvider(alias, ratio)
        if (!type.isNullOrEmpty() && activityRef.get() != null) {
            // Without a container there is nothing to show the ad in
            if (container == null) {
                return
            }
            provider = AdProviderLoader.loadAdProvider(type)
            if (provider == null) {
                loge("$type ${activityRef.get()?.getString(R.string.no_init)}")
                // A provider that cannot be loaded is logged. The search then recurses with
                // filterType's result for this type until some type loads or none remains.
                loadAd(filterType(ratio, type))
                return
            }
            if (AdProviderType.BaiDu.type == type || AdProviderType.KS.type == type) {
                // Asks for exactly one native ad, which is drawn by hand into the container
                // instead of using the provider's banner.
                provider?.getNativeAdList(activityRef.get()!!, type, alias = alias, 1, object : NativeListener {
                    override fun onAdFailedAll(failedMsg: String?) {
                        super.onAdFailedAll(failedMsg)
                    }

                    override fun onAdStartRequest(type: String) {
                        listener?.onAdStartRequest(type)
                    }

                    override fun onAdLoaded(type: String, adList: List<Any>) {
                        // Results that arrive after the timeout are dropped.
                        if (isFetchOverTime()) {
                            return
                        }
                        if (adList.isNotEmpty()) {
                            cancelTimer()
                            // Every returned ad is kept for destroy(), but only the first one is
                            // shown.
                            loadedAds.addAll(adList) // 将 adList 添加到 loadedAds
                            listener?.onAdLoaded(type)
                            // The first ad is checked against each registered provider. The
                            // template for each provider that claims it renders it into the
                            // container.
                            TogetherAd.mProviders.forEach { entry ->
                                val entryProvider = AdProviderLoader.loadAdProvider(entry.key)
                                if (entryProvider?.nativeAdIsBelongTheProvider(adList[0]) == true) {
                                    val nativeView = BannerTemplate(activityRef.get()) {
                                        listener?.onAdClose(it)
                                    }.getNativeView(entry.key)
                                    nativeView?.showNative(entry.key, adList[0], container, object : NativeViewListener {
                                        override fun onAdExposed(providerType: String) {
                                            listener?.onAdExpose(providerType)
                                        }

                                        override fun onAdClicked(providerType: String) {
                                            listener?.onAdClicked(providerType)
                                        }
                                    })
                                }
                            }
                        } else {
                            // An empty list is this provider's failure: the next one is asked
                            // under the same timer.
                            onAdFailed(type, null)
                        }
                    }

                    override fun onAdFailed(providerType: String, failedMsg: String?) {
                        if (isFetchOverTime()) {
                            return
                        }
                        // The next provider is requested before the caller hears of this failure.
                        loadAd(filterType(ratio, type))
                        listener?.onAdFailed(providerType, failedMsg)
                    }

                })
                return
            }
            provider?.showBannerAd(
                activityRef.get()!!,
                type,
                alias,
                container,
                object : BannerListener {
                    override fun onAdLoaded(type: String) {
                        if (isFetchOverTime()) {
                            return
                        }
                        // Success stops the timer, so the fallback chain ends here.
                        cancelTimer()
                        listener?.onAdLoaded(type)
                    }

                    override fun onAdClicked(type: String) {
                        listener?.onAdClicked(type)
                    }

                    override fun onAdExpose(type: String) {
                        listener?.onAdExpose(type)
                    }

                    override fun onAdClose(type: String) {
                        listener?.onAdClose(type)
                    }

                    override fun onAdStartRequest(type: String) {
                        listener?.onAdStartRequest(type)
                    }

                    override fun onAdFailed(providerType: String, failedMsg: String?) {
                        if (isFetchOverTime()) {
                            return
                        }
                        // The same fallback as the native path applies: the next pick is made
                        // before the failure is passed on.
                        loadAd(filterType(ratio, type))
                        listener?.onAdFailed(providerType, failedMsg)
                    }

                    // Failure of the whole chain is reported by loadAd's else branch, not here.
                    override fun onAdFailedAll(failedMsg: String?) {}
                })

        } else {
            // This branch is reached when no type is left or the activity is gone. The timer is
            // stopped before onAdFailedAll is sent.
            cancelTimer()
            listener?.onAdFailedAll("全部请求失败或没有分配任何广告")
        }
    }

    fun destroy() {
        // Only the latest provider is known, so both the banner and every stored native ad are
        // released through it.
        provider?.destroyBannerAd()
        if (loadedAds.isNotEmpty()) {
            loadedAds.forEach { ad ->
                provider?.destroyNativeAd(ad)
            }
            loadedAds.clear()
        }
        // Dropping the provider makes a repeated destroy() do nothing until a new load sets it.
        provider = null
    }

}
