package com.selsaria.huaweiad.provider

import android.app.Activity
import android.view.ViewGroup
import com.ifmvo.togetherad.core.listener.BannerListener
import com.ifmvo.togetherad.core.listener.FullVideoListener
import com.ifmvo.togetherad.core.listener.NativeListener
import com.ifmvo.togetherad.core.listener.RewardListener

/**
 * Concrete end of the chain HuaweiProviderNativeExpress, HuaweiProviderInter, HuaweiProviderSplash,
 * then this class. AGD has no banner, self-rendered, reward or full-screen video ads: each of those
 * requests fails at once, so the helper moves on to the next provider.
 */
class HuaweiProvider : HuaweiProviderSplash() {

    object NativeExpress {
        /**
         * 模板宽高，单位 dp; read by every request as it builds its slot
         */
        var expressViewAcceptedSizeWidth = -1
        var expressViewAcceptedSizeHeight = -1

        fun setExpressViewAcceptedSize(widthDp: Int, heightDp: Int) {
            expressViewAcceptedSizeWidth = widthDp
            expressViewAcceptedSizeHeight = heightDp
        }
    }

    object Splash {
        var expressViewAcceptedSizeWidth = -1
        var expressViewAcceptedSizeHeight = -1
    }

    object MediaExtra {
        /** No extra data is sent with a request. */
        fun getMediaExtra() = ""
    }

    override fun showBannerAd(activity: Activity, adProviderType: String, alias: String, container: ViewGroup, listener: BannerListener) {
        callbackBannerFailed(adProviderType, alias, listener, -1, "not supported")
    }

    override fun destroyBannerAd() {
    }

    override fun getNativeAdList(activity: Activity, adProviderType: String, alias: String, maxCount: Int, listener: NativeListener) {
        callbackNativeFailed(adProviderType, alias, listener, -1, "not supported")
    }

    override fun nativeAdIsBelongTheProvider(adObject: Any) = false

    override fun destroyNativeAd(adObject: Any) {
    }

    override fun pauseNativeAd(adObject: Any) {
    }

    override fun resumeNativeAd(adObject: Any) {
    }

    override fun requestRewardAd(activity: Activity, adProviderType: String, alias: String, listener: RewardListener) {
        listener.onAdFailed(adProviderType, "not supported")
    }

    override fun showRewardAd(activity: Activity) = false

    override fun requestAndShowRewardAd(activity: Activity, adProviderType: String, alias: String, listener: RewardListener) {
        listener.onAdFailed(adProviderType, "not supported")
    }

    override fun requestFullVideoAd(activity: Activity, adProviderType: String, alias: String, listener: FullVideoListener) {
        listener.onAdFailed(adProviderType, "not supported")
    }

    override fun showFullVideoAd(activity: Activity) = false
}
