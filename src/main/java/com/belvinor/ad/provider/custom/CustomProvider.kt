/*
 * Serves banner ads from locally configured images. A banner request looks up the slot alias in
 * TogetherAdCustom's maps to get an image path and a jump config. It then builds an ImageView,
 * adds it to the caller's container and reports the loaded, exposed and clicked events through the
 * listener. Every other ad type reports failure to its listener right away, or returns false or
 * does nothing. One field holds the current banner view and is shared by showBannerAd and
 * destroyBannerAd.
 */
package com.belvinor.ad.provider.custom

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.ifmvo.togetherad.core.TogetherAd
import com.ifmvo.togetherad.core.listener.BannerListener
import com.ifmvo.togetherad.core.listener.FullVideoListener
import com.ifmvo.togetherad.core.listener.InterListener
import com.ifmvo.togetherad.core.listener.NativeExpressListener
import com.ifmvo.togetherad.core.listener.NativeListener
import com.ifmvo.togetherad.core.listener.RewardListener
import com.ifmvo.togetherad.core.listener.SplashListener
import com.ifmvo.togetherad.core.provider.BaseAdProvider
import com.belvinor.constant.CommonData

class CustomProvider : BaseAdProvider() {

    /**
     * Process-wide size applied as layout params to every banner this provider adds. The defaults
     * are full width and content height, and calling setAdSize with no arguments restores them.
     */
    object Banner {
        internal var adWidth = ViewGroup.LayoutParams.MATCH_PARENT
        internal var adHeight = ViewGroup.LayoutParams.WRAP_CONTENT
        fun setAdSize(width: Int = ViewGroup.LayoutParams.MATCH_PARENT, height: Int = ViewGroup.LayoutParams.WRAP_CONTENT) {
            adWidth = width
            adHeight = height
        }
    }

    /**
     * The most recently shown banner. It is replaced on each successful showBannerAd and set to
     * null by destroyBannerAd.
     */
    private var bannerView: ImageView? = null

    override fun loadAndShowSplashAd(
        activity: Activity,
        adProviderType: String,
        alias: String,
        container: ViewGroup,
        listener: SplashListener
    ) {
        // Splash ads are not served from local images, so failure is reported straight away.
        listener.onAdFailed(adProviderType, "Not yet implemented")
    }

    override fun loadOnlySplashAd(activity: Activity, adProviderType: String, alias: String, listener: SplashListener) {
        listener.onAdFailed(adProviderType, "Not yet implemented")
    }

    override fun showBannerAd(activity: Activity, adProviderType: String, alias: String, container: ViewGroup, listener: BannerListener) {
        // An alias never registered through TogetherAdCustom gives null, and an alias mapped to an
        // empty path gives an empty string; both take the failure branch with code -1.
        val imagePath = TogetherAdCustom.idMapCustom[alias]
        // Loaded and exposed are reported in this same call, whether or not the image loader later
        // succeeds. If TogetherAd.mImageLoader is null, the view is still added without an image.
        if (imagePath.isNullOrEmpty()) callbackBannerFailed(adProviderType, alias, listener, -1, "image url is empty") else {
            /**先销毁上一个*/
            destroyBannerAd()

            /**加载成功了*/
            callbackBannerLoaded(adProviderType, alias, listener)

            /**真正渲染的View*/
            this.bannerView = ImageView(activity).apply { scaleType = ImageView.ScaleType.FIT_XY }

            /**加载ImageView*/
            TogetherAd.mImageLoader?.loadImage(activity, bannerView!!, imagePath)

            /**展示View*/
            container.addView(bannerView, FrameLayout.LayoutParams(Banner.adWidth, Banner.adHeight))

            /**曝光事件*/
            callbackBannerExpose(adProviderType, listener)

            /**点击事件*/
            val router = TogetherAdCustom.linkMapCustom[alias]
            // The jump config is read when the banner is shown, so replacing the map entry
            // afterwards does not affect this view. Without a config the click is still reported,
            // but no routing happens.
            bannerView?.setOnClickListener { _ ->
                router?.also { CommonData.router(activity, it.jumpUrl) }
                listener.onAdClicked(adProviderType)
            }
        }
    }

    /**
     * Only drops the reference; the view stays in whatever container it was added to.
     */
    override fun destroyBannerAd() {
        bannerView = null
    }

    override fun requestInterAd(activity: Activity, adProviderType: String, alias: String, listener: InterListener) {
        listener.onAdFailed(adProviderType, "Not yet implemented")
    }

    /**
     * No splash, reward or full-video ad is ever held here, so these show calls return false and
     * showInterAd does nothing.
     */
    override fun showSplashAd(container: ViewGroup) = false

    override fun showInterAd(activity: Activity) {}

    override fun getNativeAdList(activity: Activity, adProviderType: String, alias: String, maxCount: Int, listener: NativeListener) {
        listener.onAdFailed(adProviderType, "Not yet implemented")
    }

    override fun requestAndShowRewardAd(activity: Activity, adProviderType: String, alias: String, listener: RewardListener) {
        listener.onAdFailed(adProviderType, "Not yet implemented")
    }

    override fun getNativeExpressAdList(activity: Activity, adProviderType: String, alias: String, adCount: Int, listener: NativeExpressListener) {
        listener.onAdFailed(adProviderType, "Not yet implemented")
    }

    override fun requestRewardAd(activity: Activity, adProviderType: String, alias: String, listener: RewardListener) {
        listener.onAdFailed(adProviderType, "Not yet implemented")
    }

    override fun showRewardAd(activity: Activity) = false

    override fun requestFullVideoAd(activity: Activity, adProviderType: String, alias: String, listener: FullVideoListener) {
        listener.onAdFailed(adProviderType, "Not yet implemented")
    }

    override fun showFullVideoAd(activity: Activity) = false

    /**
     * This provider never creates native or express ad objects, so it claims none of them.
     */
    override fun nativeAdIsBelongTheProvider(adObject: Any) = false

    override fun nativeExpressAdIsBelongTheProvider(adObject: Any) = false

    /**
     * There is nothing to release, since no interstitial, native or express ad is created.
     */
    override fun destroyInterAd() {}

    override fun destroyNativeExpressAd(adObject: Any) {}

    override fun destroyNativeAd(adObject: Any) {}

    override fun pauseNativeAd(adObject: Any) {}

    override fun resumeNativeAd(adObject: Any) {}


}
