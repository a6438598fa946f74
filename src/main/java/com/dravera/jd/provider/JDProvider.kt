/*
 * Gives the JD provider its concrete class. Splash and native express come from the inherited
 * JDProviderSplash and JDProviderNativeExpress, while every other ad type here is an empty
 * override. The nested Splash and NativeExpress objects hold process-wide size and delay settings
 * that the parent classes read each time they build a request slot, so set them before requesting
 * an ad.
 */
package com.dravera.jd.provider

import android.app.Activity
import android.view.ViewGroup
import com.ifmvo.togetherad.core.listener.BannerListener
import com.ifmvo.togetherad.core.listener.FullVideoListener
import com.ifmvo.togetherad.core.listener.InterListener
import com.ifmvo.togetherad.core.listener.NativeListener
import com.ifmvo.togetherad.core.listener.RewardListener

class JDProvider : JDProviderNativeExpress() {

    /**
     * Full video, reward, interstitial, banner and self-rendered native requests do nothing and
     * fire no listener callback, and the show methods that return a value report false.
     */
    override fun requestFullVideoAd(activity: Activity, adProviderType: String, alias: String, listener: FullVideoListener, ) {}
    override fun showFullVideoAd(activity: Activity): Boolean {return false}
    override fun requestAndShowRewardAd(activity: Activity, adProviderType: String, alias: String, listener: RewardListener) {}
    override fun requestRewardAd(activity: Activity, adProviderType: String, alias: String, listener: RewardListener) {}
    override fun showRewardAd(activity: Activity): Boolean {return false}
    override fun requestInterAd(activity: Activity, adProviderType: String, alias: String, listener: InterListener) {}
    override fun showInterAd(activity: Activity) {}
    override fun destroyInterAd() {}
    override fun showBannerAd(activity: Activity, adProviderType: String, alias: String, container: ViewGroup, listener: BannerListener) {}
    override fun destroyBannerAd() {}
    /**
     * Reports false for every object, so no self-rendered native ad is claimed by this provider.
     */
    override fun nativeAdIsBelongTheProvider(adObject: Any): Boolean {return false}
    override fun destroyNativeAd(adObject: Any) {}
    override fun pauseNativeAd(adObject: Any) {}
    override fun resumeNativeAd(adObject: Any) {}
    override fun getNativeAdList(activity: Activity, adProviderType: String, alias: String, maxCount: Int, listener: NativeListener) {}

    /**
     * maxFetchDelay goes to the splash slot as its tolerate time; the size starts at -1 and
     * reaches the slot as is until setExpressViewSize changes it.
     */
    object Splash {
        /**
         * 开屏广告请求的容忍时间
         */
        var maxFetchDelay = 4000f

        /**
         * 模板宽高，单位 dp
         */
        internal var expressViewWidth = -1f
        internal var expressViewHeight = -1f

        /**
         * Both dimensions are set together, and a later call overwrites them for all following
         * splash requests.
         */
        fun setExpressViewSize(widthDp: Float, heightDp: Float) {
            expressViewWidth = widthDp
            expressViewHeight = heightDp
        }
    }

    /**
     * Feed slot size read by every getNativeExpressAdList call; the -1 start values reach the slot
     * unchanged if never set.
     */
    object NativeExpress {
        /**
         * 模板宽高，单位 dp
         */
        internal var expressViewWidth = -1f
        internal var expressViewHeight = -1f

        fun setExpressViewSize(widthDp: Float, heightDp: Float) {
            expressViewWidth = widthDp
            expressViewHeight = heightDp
        }
    }

}
