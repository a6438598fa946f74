/*
 * Loads a list of feed ads for one alias and later shows, pauses, resumes and destroys them.
 * getHybridExpressList picks a weighted ratio map and starts the timer from BaseHelper.
 * requestExpressAds then lets DispatchUtil choose a provider: CSJ, GroMore and HUAWEI are
 * requested as express ads, and every other type as native ads. When a provider fails, the request
 * repeats with that type passed through filterType, until dispatch returns nothing and
 * onAdFailedAll fires. Loaded ads gather in adObjects for the instance methods, while the
 * companion functions route bare ad objects through every loaded provider.
 */
package com.belvinor.ad.hybrid

import android.app.Activity
import android.view.ViewGroup
import com.ifmvo.togetherad.core.R
import com.ifmvo.togetherad.core.TogetherAd
import com.ifmvo.togetherad.core.config.AdProviderLoader
import com.ifmvo.togetherad.core.custom.express.BaseNativeExpressTemplate
import com.ifmvo.togetherad.core.custom.native_.BaseNativeTemplate
import com.ifmvo.togetherad.core.entity.AdProviderEntity
import com.ifmvo.togetherad.core.helper.AdHelperNativeExpress
import com.ifmvo.togetherad.core.helper.BaseHelper
import com.ifmvo.togetherad.core.listener.NativeExpressListener
import com.ifmvo.togetherad.core.listener.NativeListener
import com.ifmvo.togetherad.core.listener.NativeViewListener
import com.ifmvo.togetherad.core.provider.BaseAdProvider
import com.ifmvo.togetherad.core.utils.DispatchUtil
import com.ifmvo.togetherad.core.utils.loge
import com.belvinor.ad.AdProviderType.CSJ
import com.belvinor.ad.AdProviderType.GroMore
import com.belvinor.ad.AdProviderType.HUAWEI
import java.lang.ref.WeakReference

class AdHelperHybridList(val activity: Activity,
                         private var alias: String,
                         private var ratioMap: LinkedHashMap<String, Int>? = null,//ratioMap 比例没有本地化，每次需显式设置
                         private var adCount: Int) : BaseHelper() {

    /**
     * Passes a null ratio map, so getHybridExpressList falls back to the public provider ratio.
     */
    constructor(activity: Activity, alias: String, adCount: Int) : this(activity, alias, null, adCount)

    /**
     * Requests DEFAULT_COUNT ads, which is one, with the public ratio.
     */
    constructor(activity: Activity, alias: String) : this(activity, alias, null, DEFAULT_COUNT)

    private var provider: BaseAdProvider? = null

    /**
     * Requests read the activity through this reference, and if it has been cleared,
     * requestExpressAds reports total failure instead of requesting.
     */
    private var activityRef: WeakReference<Activity> = WeakReference(activity)

    /**
     * Collects every ad delivered to onAdLoaded, across all requests on this instance, until
     * destroyAllHybridList clears it.
     */
    private val adObjects: MutableList<Any> = mutableListOf()

    companion object {
        private const val DEFAULT_COUNT = 1

        // Returns silently when the ad or the container is null. adProviderType must be the type
        // the ad was loaded with, because it alone decides between the express and native paths.
        // On the native path, any provider that claims the object through
        // nativeAdIsBelongTheProvider renders it, using the template's view for that type. If the
        // template has no view for that type, nothing is drawn.
        fun show(adProviderType: String?, adObject: Any?, container: ViewGroup?, nativeTemplate: BaseNativeTemplate, nativeExpressTemplate: BaseNativeExpressTemplate, listener: NativeViewListener? = null) {
            adObject ?: return
            container ?: return

            if (adProviderType == CSJ.type || adProviderType == GroMore.type || adProviderType == HUAWEI.type) { // express native
                AdHelperNativeExpress.show(adObject, container, nativeExpressTemplate)
            } else { // native
                // The loop does not stop at the first provider that claims the object.
                TogetherAd.mProviders.forEach { (adProviderTypeTemp: String, _: AdProviderEntity) ->
                    val mProvider = AdProviderLoader.loadAdProvider(adProviderTypeTemp) ?: return@forEach

                    if (mProvider.nativeAdIsBelongTheProvider(adObject)) {
                        val nativeView = nativeTemplate.getNativeView(adProviderTypeTemp) ?: return@forEach
                        nativeView.showNative(adProviderTypeTemp, adObject, container, listener)
                    }
                }
            }
        }

        // The object carries no provider type, so destroyNativeExpressAd is called on every
        // provider that loads.
        private fun destroyExpressAdObject(adObject: Any?) {
            adObject ?: return
            TogetherAd.mProviders.forEach { (adProviderTypeTemp: String, _: AdProviderEntity) ->
                val mProvider = AdProviderLoader.loadAdProvider(adProviderTypeTemp) ?: return@forEach

                mProvider.destroyNativeExpressAd(adObject)
            }
        }

        fun destroyHybridExpressAd(adObjectList: List<Any>?) {
            // A null or empty list does nothing, and the same holds for the other list functions
            // below.
            if (adObjectList.isNullOrEmpty()) return
            adObjectList.forEach {
                destroyExpressAdObject(it)
            }
        }

        private fun destroyNativeAdObject(adObject: Any?) {
            adObject ?: return
            TogetherAd.mProviders.forEach { (adProviderTypeTemp: String, _: AdProviderEntity) ->
                val mProvider = AdProviderLoader.loadAdProvider(adProviderTypeTemp) ?: return@forEach

                mProvider.destroyNativeAd(adObject)
            }
        }

        fun destroyNativeAd(adObjectList: List<Any>?) {
            if (adObjectList.isNullOrEmpty()) return
            adObjectList.forEach {
                destroyNativeAdObject(it)
            }
        }

        private fun resumeNativeAdObject(adObject: Any?) {
            adObject ?: return
            TogetherAd.mProviders.forEach { (adProviderTypeTemp: String, _: AdProviderEntity) ->
                val mProvider = AdProviderLoader.loadAdProvider(adProviderTypeTemp) ?: return@forEach

                mProvider.resumeNativeAd(adObject)
            }
        }

        fun resumeNativeAd(adObjectList: List<Any>?) {
            if (adObjectList.isNullOrEmpty()) return
            adObjectList.forEach {
                resumeNativeAdObject(it)
            }
        }

        private fun pauseNativeAdObject(adObject: Any?) {
            adObject ?: return
            TogetherAd.mProviders.forEach { (adProviderTypeTemp: String, _: AdProviderEntity) ->
                val mProvider = AdProviderLoader.loadAdProvider(adProviderTypeTemp) ?: return@forEach

                mProvider.pauseNativeAd(adObject)
            }
        }

        fun pauseNativeAd(adObjectList: List<Any>?) {
            if (adObjectList.isNullOrEmpty()) return
            adObjectList.forEach {
                pauseNativeAdObject(it)
            }
        }
    }

    fun getHybridExpressList(listener: NativeExpressListener? = null) {
        // A null or empty ratioMap means the global TogetherAd.publicProviderRatio is used.
        val subRatioMap = if (ratioMap.isNullOrEmpty()) {
            TogetherAd.publicProviderRatio
        } else {
            ratioMap!!
        }

        // The timer starts once, before the first dispatch, so the whole fallback chain shares one
        // deadline that the callbacks check with isFetchOverTime.
        startTimer(listener)

        requestExpressAds(subRatioMap, listener)
    }

    private fun requestExpressAds(ratioMap: LinkedHashMap<String, Int>, listener: NativeExpressListener? = null) {
        // A count of zero or less becomes one. For example, adCount = -3 requests a single ad.
        val subAdCount = if (adCount > 0) {
            adCount
        } else {
            DEFAULT_COUNT
        }

        val adProviderType = DispatchUtil.getAdProvider(alias, ratioMap)

        // This is where the fallback recursion ends: no provider is left to dispatch, or the
        // activity is gone, so the timer is stopped and the caller gets one final failure.
        if (adProviderType.isNullOrEmpty() || activityRef.get() == null) {
            cancelTimer()
            listener?.onAdFailedAll("全部请求失败或没有分配任何广告")
            return
        }

        provider = AdProviderLoader.loadAdProvider(adProviderType)

        // A provider that cannot be loaded is logged and skipped by retrying with its type
        // filtered out of the map.
        provider ?: run {
            loge("$adProviderType ${activityRef.get()?.getString(R.string.no_init)}")
            requestExpressAds(filterType(ratioMap, adProviderType), listener)
            return
        }

        // This list of express types must match the one in show, or a loaded ad would be rendered
        // by the wrong path.
        val isExpress = adProviderType == CSJ.type || adProviderType == GroMore.type || adProviderType == HUAWEI.type

        if (isExpress) {
            requestExpressAd(adProviderType, subAdCount, listener, ratioMap)
        } else {
            requestNativeAd(adProviderType, subAdCount, listener, ratioMap)
        }
    }

    private fun requestExpressAd(adProviderType: String, adCount: Int, listener: NativeExpressListener?, ratioMap: LinkedHashMap<String, Int>) {
        // The activity was checked for null in requestExpressAds just before this request was
        // made.
        provider?.getNativeExpressAdList(activityRef.get()!!, adProviderType, alias, adCount, object : NativeExpressListener {
            override fun onAdStartRequest(providerType: String) {
                listener?.onAdStartRequest(providerType)
            }

            // After the deadline, failures are ignored. Otherwise the next provider is requested
            // first and the failure is reported afterwards, so the caller sees onAdFailed once for
            // each failed provider and onAdFailedAll only when none remain.
            override fun onAdFailed(providerType: String, failedMsg: String?) {
                if (isFetchOverTime()) {
                    return
                }
                requestExpressAds(filterType(ratioMap, adProviderType), listener)

                listener?.onAdFailed(providerType, failedMsg)
            }

            // A success after the deadline is dropped and not stored, so the caller never receives
            // it.
            override fun onAdLoaded(providerType: String, adList: List<Any>) {
                if (isFetchOverTime()) {
                    return
                }
                // Stopping the timer here keeps it from reporting a timeout after a successful
                // load.
                cancelTimer()

                adObjects.addAll(adList)//only success save ad in list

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
                listener?.onAdRenderFail(providerType, adObject)
            }

            override fun onAdClosed(providerType: String, adObject: Any?) {
                listener?.onAdClosed(providerType, adObject)
            }
        })
    }

    private fun requestNativeAd(adProviderType: String, adCount: Int, listener: NativeExpressListener?, ratioMap: LinkedHashMap<String, Int>) {
        // Native ads report through the caller's NativeExpressListener, but only the start, loaded
        // and failed events are forwarded, so this path produces no click, show, render or close
        // callbacks.
        provider?.getNativeAdList(activityRef.get()!!, adProviderType, alias, adCount, object : NativeListener {
            override fun onAdStartRequest(providerType: String) {
                listener?.onAdStartRequest(providerType)
            }

            override fun onAdLoaded(providerType: String, adList: List<Any>) {
                if (isFetchOverTime()) {
                    return
                }
                cancelTimer()

                adObjects.addAll(adList)//only success save ad in list

                listener?.onAdLoaded(providerType, adList)
            }

            override fun onAdFailed(providerType: String, failedMsg: String?) {
                if (isFetchOverTime()) {
                    return
                }
                // Uses the same fallback as the express path, so a failed native provider can be
                // followed by an express one.
                requestExpressAds(filterType(ratioMap, adProviderType), listener)

                listener?.onAdFailed(providerType, failedMsg)
            }

        })
    }

    /**
     * Acts on every ad stored so far, whichever provider delivered it.
     */
    fun pauseNativeAd() {
        pauseNativeAd(adObjects)
    }

    fun resumeNativeAd() {
        resumeNativeAd(adObjects)
    }

    /**
     * The list can mix express and native objects, so each object goes through both destroy
     * routines. Clearing the list afterwards means a second call does nothing.
     */
    fun destroyAllHybridList() {
        destroyHybridExpressAd(adObjects)
        destroyNativeAd(adObjects)
        adObjects.clear()
    }
}
