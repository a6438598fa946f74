/*
 * Loads and shows an HMS splash ad in a container the caller supplies, and forwards each stage
 * (start, loaded, failed, dismissed, shown, clicked) to the base provider's splash callbacks. The
 * SplashView is created and stored in a field before loading, and the load listener later attaches
 * that stored view. Only the combined load-and-show path does any work; the separate load and show
 * methods do nothing.
 */
package com.dravera.hwwhale.provider

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.ViewGroup

import com.huawei.hms.ads.AdParam
import com.huawei.hms.ads.splash.SplashAdDisplayListener
import com.huawei.hms.ads.splash.SplashView
import com.ifmvo.togetherad.core.listener.SplashListener
import com.ifmvo.togetherad.core.provider.BaseAdProvider
import com.dravera.hwwhale.R
import com.dravera.hwwhale.TogetherAdWhale

abstract class WhaleProviderSplash : BaseAdProvider() {
    /**
     * Holds the most recently created view. onAdLoaded reads this field when the callback runs, so
     * a newer request replaces the view that gets added.
     */
    private var splashView: SplashView? = null

    override fun loadAndShowSplashAd(
        activity: Activity,
        adProviderType: String,
        alias: String,
        container: ViewGroup,
        listener: SplashListener
    ) {
        // 回调开始请求广告
        callbackSplashStartRequest(adProviderType, alias, listener)

        val adParam = AdParam.Builder().build()

        val loadListener = object : SplashView.SplashAdLoadListener() {
            override fun onAdLoaded() {
                // 回调加载成功广告
                callbackSplashLoaded(adProviderType, alias, listener)

                // The container is cleared only after the loaded callback has fired, so the splash
                // replaces whatever the container held.
                container.removeAllViews()
                container.addView(splashView)
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                // 回调加载失败广告
                callbackSplashFailed(adProviderType, alias, listener, errorCode, "")
            }

            override fun onAdDismissed() {
                // 回调广告关闭
                callbackSplashDismiss(adProviderType, listener)
            }
        }
        val displayListener = object : SplashAdDisplayListener() {
            override fun onAdShowed() {
                // 回调广告曝光
                callbackSplashExposure(adProviderType, listener)
            }

            override fun onAdClick() {
                // 回调广告点击
                callbackSplashClicked(adProviderType, listener)
            }
        }

        SplashView(activity).also { splashView = it }.apply {
            setSloganResId(R.drawable.tvphone_logo)
            setAudioFocusType(1)
            setAdDisplayListener(displayListener)
            // An alias missing from idMap gives a null ad id.
            load(TogetherAdWhale.idMap[alias], ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, adParam, loadListener)
        }
    }

    override fun loadOnlySplashAd(activity: Activity, adProviderType: String, alias: String, listener: SplashListener) {

    }

    /**
     * Always false, because no ad is held outside the combined path.
     */
    override fun showSplashAd(container: ViewGroup) = false
}
