/*
 * Loads a Huawei template splash ad and shows it at once in the caller's container, building on
 * the interstitial provider. It reports the start of the request, builds a slot from the Splash
 * size settings with the SDK countdown left on, and loads. Only the first ad returned is kept in
 * templateAd. That ad is reported as loaded, gets an interaction listener, and is then rendered. A
 * successful render adds the view to the container. A click, a skip or the end of the timer closes
 * the ad through its callback and then destroys it. An empty result or a render failure is
 * reported as a failure.
 */
package com.selsaria.huaweiad.provider

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ComponentActivity
import com.huawei.appgallery.agd.agdpro.api.AdsContext
import com.huawei.appgallery.agd.agdpro.api.ITemplateAd
import com.huawei.appgallery.agd.agdpro.api.SplashInteractionListener
import com.huawei.appgallery.agd.agdpro.api.TemplateLoadListener
import com.huawei.appgallery.agd.core.api.AdSlot
import com.ifmvo.togetherad.core.listener.SplashListener
import com.selsaria.huaweiad.TogetherAdHuawei

/**
 * desc   : 华为的开屏广告，继承了 inter 的实现
 */
abstract class HuaweiProviderSplash : HuaweiProviderInter() {

    /**
     * Holds the splash currently shown, so that the interaction callbacks can destroy it when it
     * ends.
     */
    private var templateAd: ITemplateAd? = null

    override fun loadAndShowSplashAd(
        activity: Activity,
        adProviderType: String,
        alias: String,
        container: ViewGroup,
        listener: SplashListener
    ) {
        callbackSplashStartRequest(adProviderType, alias, listener)
        val template = AdsContext(activity as ComponentActivity)
        // Inside run, the accepted width and height come from the Splash settings object.
        val param = HuaweiProvider.Splash.run {
            AdSlot.Builder()
                .slotId(TogetherAdHuawei.idMapHuawei[alias])
                // -1: default dark mode setting
                .darkMode(-1)
                .acceptedSize(expressViewAcceptedSizeWidth, expressViewAcceptedSizeHeight)
                .mediaExtra(HuaweiProvider.MediaExtra.getMediaExtra())
                .disableSdkCountDown(false)
                .build()
        }
        template.loadSplashAds(param, object : TemplateLoadListener {
            override fun onError(code: Int, message: String) {
                callbackSplashFailed(adProviderType, alias, listener, code, message)
            }

            override fun onAdLoad(ads: MutableList<out ITemplateAd>) {
                if (ads.isNotEmpty()) {
                    // Loaded is reported before rendering, so a later render failure follows a
                    // loaded callback with a failed one.
                    callbackSplashLoaded(adProviderType, alias, listener)
                    templateAd = ads[0]

                    // The listener is attached before render so that the render callbacks are not
                    // missed.
                    templateAd?.setInteractionListener(object : SplashInteractionListener {
                        override fun onAdClicked(view: View?) {
                            callbackSplashClicked(adProviderType, listener)
                            // A click ends the splash: the ad is destroyed right after the click
                            // is reported, and no dismiss is sent.
                            templateAd?.destroy()
                        }

                        override fun onAdShow(view: View?) {
                            callbackSplashExposure(adProviderType, listener)
                        }

                        override fun onRenderFail(view: View?, code: Int, message: String?) {
                            callbackSplashFailed(adProviderType, alias, listener, code, message)
                            templateAd?.destroy()
                        }

                        override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                            // A null view is dropped and no failure is reported, so the container
                            // stays empty.
                            if (view != null) {
                                container.addView(view)
                            }
                        }

                        override fun onAdSkip() {
                            // Skipping and the countdown running out both count as a dismiss, and
                            // both destroy the ad.
                            callbackSplashDismiss(adProviderType, listener)
                            templateAd?.destroy()
                        }

                        override fun onAdTimeOver() {
                            callbackSplashDismiss(adProviderType, listener)
                            templateAd?.destroy()
                        }
                    })
                    // Starts rendering, which ends in either onRenderSuccess or onRenderFail on
                    // the listener above.
                    templateAd?.render()
                } else {
                    callbackSplashFailed(
                        adProviderType,
                        alias,
                        listener,
                        errCode = 0,
                        errMsg = "no ad response"
                    )
                }
            }
        })
    }

    override fun loadOnlySplashAd(activity: Activity, adProviderType: String, alias: String, listener: SplashListener) {
    }

    /**
     * Always returns false, so a splash is shown only through loadAndShowSplashAd.
     */
    override fun showSplashAd(container: ViewGroup): Boolean = false
}
