/* Stand-in for TogetherAd's provider base (jitpack only): one subclass per ad network, loaded by AdProviderLoader. */
package com.ifmvo.togetherad.core.provider

import android.app.Activity
import android.view.ViewGroup
import com.ifmvo.togetherad.core.listener.BannerListener
import com.ifmvo.togetherad.core.listener.BaseListener
import com.ifmvo.togetherad.core.listener.FullVideoListener
import com.ifmvo.togetherad.core.listener.InterListener
import com.ifmvo.togetherad.core.listener.NativeExpressListener
import com.ifmvo.togetherad.core.listener.NativeListener
import com.ifmvo.togetherad.core.listener.RewardListener
import com.ifmvo.togetherad.core.listener.SplashListener
import com.ifmvo.togetherad.core.utils.loge

abstract class BaseAdProvider {

    abstract fun loadAndShowSplashAd(activity: Activity, adProviderType: String, alias: String, container: ViewGroup, listener: SplashListener)
    abstract fun loadOnlySplashAd(activity: Activity, adProviderType: String, alias: String, listener: SplashListener)
    abstract fun showSplashAd(container: ViewGroup): Boolean

    abstract fun showBannerAd(activity: Activity, adProviderType: String, alias: String, container: ViewGroup, listener: BannerListener)
    abstract fun destroyBannerAd()

    abstract fun requestInterAd(activity: Activity, adProviderType: String, alias: String, listener: InterListener)
    abstract fun showInterAd(activity: Activity)
    abstract fun destroyInterAd()

    abstract fun requestRewardAd(activity: Activity, adProviderType: String, alias: String, listener: RewardListener)
    abstract fun showRewardAd(activity: Activity): Boolean
    abstract fun requestAndShowRewardAd(activity: Activity, adProviderType: String, alias: String, listener: RewardListener)

    abstract fun requestFullVideoAd(activity: Activity, adProviderType: String, alias: String, listener: FullVideoListener)
    abstract fun showFullVideoAd(activity: Activity): Boolean

    abstract fun getNativeAdList(activity: Activity, adProviderType: String, alias: String, maxCount: Int, listener: NativeListener)
    abstract fun nativeAdIsBelongTheProvider(adObject: Any): Boolean
    abstract fun destroyNativeAd(adObject: Any)
    abstract fun pauseNativeAd(adObject: Any)
    abstract fun resumeNativeAd(adObject: Any)

    abstract fun getNativeExpressAdList(activity: Activity, adProviderType: String, alias: String, adCount: Int, listener: NativeExpressListener)
    abstract fun nativeExpressAdIsBelongTheProvider(adObject: Any): Boolean
    abstract fun destroyNativeExpressAd(adObject: Any)

    private fun failed(adProviderType: String, alias: String, listener: BaseListener, errCode: Int, errMsg: String?) {
        loge("$adProviderType $alias failed: $errCode $errMsg")
        listener.onAdFailed(adProviderType, errMsg)
    }

    protected fun callbackSplashStartRequest(adProviderType: String, alias: String, listener: SplashListener) = listener.onAdStartRequest(adProviderType)
    protected fun callbackSplashLoaded(adProviderType: String, alias: String, listener: SplashListener) = listener.onAdLoaded(adProviderType)
    protected fun callbackSplashFailed(adProviderType: String, alias: String, listener: SplashListener, errCode: Int, errMsg: String?) =
        failed(adProviderType, alias, listener, errCode, errMsg)
    protected fun callbackSplashExposure(adProviderType: String, listener: SplashListener) = listener.onAdExpose(adProviderType)
    protected fun callbackSplashClicked(adProviderType: String, listener: SplashListener) = listener.onAdClicked(adProviderType)
    protected fun callbackSplashDismiss(adProviderType: String, listener: SplashListener) = listener.onAdDismissed(adProviderType)

    protected fun callbackBannerLoaded(adProviderType: String, alias: String, listener: BannerListener) = listener.onAdLoaded(adProviderType)
    protected fun callbackBannerFailed(adProviderType: String, alias: String, listener: BannerListener, errCode: Int, errMsg: String?) =
        failed(adProviderType, alias, listener, errCode, errMsg)
    protected fun callbackBannerExpose(adProviderType: String, listener: BannerListener) = listener.onAdExpose(adProviderType)

    protected fun callbackInterStartRequest(adProviderType: String, alias: String, listener: InterListener) = listener.onAdStartRequest(adProviderType)
    protected fun callbackInterLoaded(adProviderType: String, alias: String, listener: InterListener) = listener.onAdLoaded(adProviderType)
    protected fun callbackInterFailed(adProviderType: String, alias: String, listener: InterListener, errCode: Int, errMsg: String?) =
        failed(adProviderType, alias, listener, errCode, errMsg)
    protected fun callbackInterClosed(adProviderType: String, listener: InterListener) = listener.onAdClose(adProviderType)
    protected fun callbackInterClicked(adProviderType: String, listener: InterListener) = listener.onAdClicked(adProviderType)
    protected fun callbackInterExpose(adProviderType: String, listener: InterListener) = listener.onAdExpose(adProviderType)

    protected fun callbackNativeLoaded(adProviderType: String, alias: String, listener: NativeListener, adList: List<Any>) = listener.onAdLoaded(adProviderType, adList)
    protected fun callbackNativeFailed(adProviderType: String, alias: String, listener: NativeListener, errCode: Int, errMsg: String?) =
        failed(adProviderType, alias, listener, errCode, errMsg)

    protected fun callbackNativeExpressStartRequest(adProviderType: String, alias: String, listener: NativeExpressListener) = listener.onAdStartRequest(adProviderType)
    protected fun callbackNativeExpressLoaded(adProviderType: String, alias: String, listener: NativeExpressListener, adList: List<Any>) = listener.onAdLoaded(adProviderType, adList)
    protected fun callbackNativeExpressFailed(adProviderType: String, alias: String, listener: NativeExpressListener, errCode: Int, errMsg: String?) =
        failed(adProviderType, alias, listener, errCode, errMsg)
    // These three carry no ad object.
    protected fun callbackNativeExpressRenderSuccess(adProviderType: String, alias: String, listener: NativeExpressListener) = listener.onAdRenderSuccess(adProviderType, null)
    protected fun callbackNativeExpressClicked(adProviderType: String, alias: String, listener: NativeExpressListener) = listener.onAdClicked(adProviderType, null)
    protected fun callbackNativeExpressClosed(adProviderType: String, alias: String, listener: NativeExpressListener) = listener.onAdClosed(adProviderType, null)
}
