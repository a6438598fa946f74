/*
 * Loads a batch of feed ads from one provider picked by weighted ratio and falls back to other
 * providers when a request fails. getHybridExpressList chooses the ratio map, starts the timeout
 * timer and calls requestAd. requestAd asks DispatchUtil for a provider and routes it to an
 * express-list or native-list request by provider type. A failure retries with the map filterType
 * returns for that provider. A load cancels the timer and appends the ads to adObjects. show
 * renders a loaded object with the template matching its provider, and the destroy functions
 * release ads through every registered provider.
 */
package com.belvinor.ad.hybrid

import android.app.Activity
import android.view.ViewGroup
import com.ifmvo.togetherad.core.R
import com.ifmvo.togetherad.core.TogetherAd
import com.ifmvo.togetherad.core.config.AdProviderLoader
import com.ifmvo.togetherad.core.helper.AdHelperNativeExpress
import com.ifmvo.togetherad.core.helper.AdHelperNativePro
import com.ifmvo.togetherad.core.helper.BaseHelper
import com.ifmvo.togetherad.core.listener.NativeExpressListener
import com.ifmvo.togetherad.core.listener.NativeListener
import com.ifmvo.togetherad.core.listener.NativeViewListener
import com.ifmvo.togetherad.core.provider.BaseAdProvider
import com.ifmvo.togetherad.core.utils.DispatchUtil
import com.ifmvo.togetherad.core.utils.loge
import com.belvinor.ad.AdProviderType
import com.belvinor.ad.template.NativeExpressPlayerTemplate
import com.belvinor.ad.template.NativePlayerTemplate
import java.lang.ref.WeakReference
import java.util.LinkedHashMap

/**
 * A providerRatio that is null or empty falls back to the public ratio. An adCount of zero or
 * below is treated as DEFAULT_AD_COUNT, so passing 0 requests 1 ad.
 */
class AdHelperHybridExpress(activity: Activity, private val alias: String, private val providerRatio: LinkedHashMap<String, Int>? = null, private val adCount: Int) : BaseHelper() {

    companion object {

        private const val DEFAULT_AD_COUNT = 1

        /**
         * 显示广告对象 - Show ad object
         */
        fun show(adProviderType: String?, activity: Activity, adObject: Any?, container: ViewGroup?, listener: NativeExpressListener? = null) {
            // Nothing is rendered without both an ad object and a container.
            adObject ?: return
            container ?: return

            // Express-type providers render through NativeExpressPlayerTemplate, which receives
            // the listener directly. Provider types in neither branch are silently not shown.
            if (adProviderType == AdProviderType.GDT.type || adProviderType == AdProviderType.CSJ.type || adProviderType == AdProviderType.GroMore.type || adProviderType == AdProviderType.JD.type) {
                AdHelperNativeExpress.show(adObject, container, NativeExpressPlayerTemplate(activity, listener))
            } else if (adProviderType == AdProviderType.BaiDu.type || adProviderType == AdProviderType.KS.type || adProviderType == AdProviderType.WHALE.type) {
                // Native-type providers render self-drawn views, so exposure and click are mapped
                // onto the express listener's onAdShow and onAdClicked with a null ad object.
                AdHelperNativePro.show(adObject, container, NativePlayerTemplate(), object : NativeViewListener {
                    override fun onAdExposed(providerType: String) {
                        listener?.onAdShow(providerType, null)
                    }

                    override fun onAdClicked(providerType: String) {
                        listener?.onAdClicked(providerType, null)
                    }
                })
            }
        }

        private fun destroyAdObject(adObject: Any?) {
            adObject ?: return

            // The owning provider of an object is not recorded, so every registered provider's
            // destroyNativeExpressAd is called on it.
            TogetherAd.mProviders.entries.forEach {
                AdProviderLoader.loadAdProvider(it.key)?.destroyNativeExpressAd(adObject)
            }
        }

        /**
         * 销毁信息流混合模板广告
         */
        fun destroyHybridExpressAd(adObjectList: List<Any>?) {
            adObjectList ?: return
            if (adObjectList.isEmpty()) return

            adObjectList.forEach(this::destroyAdObject)
        }
    }

    /**
     * The activity is held weakly. If it has been collected, requestAd takes the failure path and
     * reports onAdFailedAll.
     */
    private val activityRef = WeakReference(activity);
    /**
     * Holds whichever provider requestAd loaded last; each fallback overwrites it.
     */
    private var currentProvider: BaseAdProvider? = null
    /**
     * Collects ads from every successful load across calls and is emptied only by
     * destroyAllHybridExpressAd.
     */
    internal val adObjects = mutableListOf<Any>()

    constructor(activity: Activity, alias: String) : this(activity, alias, null, DEFAULT_AD_COUNT)
    constructor(activity: Activity, alias: String, adCount: Int) : this(activity, alias, null, adCount)

    /**
     * 请求信息流广告 (混合模板)
     */
    fun getHybridExpressList(listener: NativeExpressListener? = null) {
        // 广告比例
        val publicProviderRatio = if (providerRatio.isNullOrEmpty()) TogetherAd.getPublicProviderRatio() else providerRatio

        // The timer starts before the first request so that the isFetchOverTime checks in the
        // callbacks can drop results that arrive late.
        startTimer(listener)
        requestAd(publicProviderRatio, listener)

    }

    internal fun requestAd(map: LinkedHashMap<String, Int>, listener: NativeExpressListener? = null) {
        // 广告数量
        val count = if (adCount <= 0) DEFAULT_AD_COUNT else adCount
        // Picks one provider name for this alias from the weighted map. A null or empty result
        // means nothing is left to try.
        val adProvider = DispatchUtil.getAdProvider(alias, map)

        // The else branch also cancels the timer, so onAdFailedAll is the final callback of a
        // request chain.
        if (!adProvider.isNullOrEmpty() && activityRef.get() != null) {
            currentProvider = AdProviderLoader.loadAdProvider(adProvider)

            // If the provider has no loaded implementation, that is logged and requestAd recurses
            // with filterType's map, so it never waits on a callback.
            if (currentProvider == null) {
                loge(adProvider + " ${activityRef.get()?.getString(R.string.no_init)}")
                requestAd(filterType(map, adProvider), listener)
                return
            }

            // 信息流广告， 包括自渲染
            if (adProvider == AdProviderType.GDT.type || adProvider == AdProviderType.CSJ.type || adProvider == AdProviderType.GroMore.type || adProvider == AdProviderType.JD.type) {
                // Provider types matching neither branch start no request and return without any
                // callback.
                requestExpressAds(adProvider, count, listener, map)
            } else if (adProvider == AdProviderType.BaiDu.type || adProvider == AdProviderType.KS.type || adProvider == AdProviderType.WHALE.type) {
                requestNativeAds(adProvider, count, listener, map)
            }

        } else {
            cancelTimer()
            listener?.onAdFailedAll("全部请求失败或没有分配任何广告")
        }
    }

    private fun requestExpressAds(adProvider: String, count: Int, listener: NativeExpressListener?, map: LinkedHashMap<String, Int>) {
        // The `!!` relies on requestAd having just checked that the activity is still present.
        currentProvider?.getNativeExpressAdList(activityRef.get()!!, adProvider, alias, count, object : NativeExpressListener {
            override fun onAdStartRequest(providerType: String) {
                listener?.onAdStartRequest(providerType)
            }

            override fun onAdFailed(providerType: String, failedMsg: String?) {
                // After a timeout, late failures are ignored so that no new fallback request
                // starts.
                if (isFetchOverTime()) return
                // The next provider is requested before onAdFailed is forwarded to the caller.
                requestAd(filterType(map, adProvider), listener)
                listener?.onAdFailed(providerType, failedMsg)
            }

            override fun onAdLoaded(providerType: String, adList: List<Any>) {
                if (isFetchOverTime()) return
                // A load stops the timer, ending the chain. The ads are kept in adObjects for
                // destroyAllHybridExpressAd and then passed to the caller.
                cancelTimer()
                adObjects.addAll(adList)
                listener?.onAdLoaded(providerType, adList)
            }

            override fun onAdClicked(providerType: String, adObject: Any?) {
                listener?.onAdClicked(providerType, adObject)
            }

            override fun onAdShow(providerType: String, adObject: Any?) {
                listener?.onAdShow(providerType, adObject)
            }

            override fun onAdRenderSuccess(providerType: String, adObject: Any?) {
                listener?.onAdRenderSuccess(providerType, adObject)
            }

            override fun onAdRenderFail(providerType: String, adObject: Any?) {
                // A render failure also starts a request with the next provider, without a timeout
                // check. The ads already added to adObjects stay there.
                requestAd(filterType(map, adProvider), listener)
                listener?.onAdRenderFail(providerType, adObject)
            }

            override fun onAdClosed(providerType: String, adObject: Any?) {
                listener?.onAdClosed(providerType, adObject)
            }
        })
    }

    private fun requestNativeAds(adProvider: String, count: Int, listener: NativeExpressListener?, map: LinkedHashMap<String, Int>) {
        // Native providers use the same flow through NativeListener, which has no render, click,
        // show or close callbacks to forward.
        currentProvider?.getNativeAdList(activityRef.get()!!, adProvider, alias, count, object : NativeListener {
            override fun onAdStartRequest(providerType: String) {
                listener?.onAdStartRequest(providerType)
            }

            override fun onAdLoaded(providerType: String, adList: List<Any>) {
                if (isFetchOverTime()) return
                cancelTimer()
                adObjects.addAll(adList)
                listener?.onAdLoaded(providerType, adList)
            }

            override fun onAdFailed(providerType: String, failedMsg: String?) {
                // As in the express path, failures after a timeout are dropped, and otherwise the
                // next provider is requested before the failure is forwarded.
                if (isFetchOverTime()) return
                requestAd(filterType(map, adProvider), listener)
                listener?.onAdFailed(providerType, failedMsg)
            }
        })
    }

    fun destroyAllHybridExpressAd() {
        // adObjects can hold express and native ads, so both destroy paths run on every object.
        destroyHybridExpressAd(adObjects)
        AdHelperHybridList.destroyNativeAd(adObjects)
        // Clearing the list keeps later calls from passing the same objects to the destroy paths
        // again.
        adObjects.clear()
    }
}
