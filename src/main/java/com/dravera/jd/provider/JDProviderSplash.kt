/*
 * Loads a JD splash ad and shows it straight in the given container, reporting each stage to the
 * SplashListener. The slot is built from the alias's id in TogetherAdJD.idMap and the size and
 * tolerate time in JDProvider.Splash, with a visible skip button and a skip time of 5. The latest
 * JADSplash is kept in the splash field. The load-only and show-later paths are empty, so
 * loadAndShowSplashAd is the only way this class shows a splash.
 */
package com.dravera.jd.provider

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.ifmvo.togetherad.core.listener.SplashListener
import com.ifmvo.togetherad.core.provider.BaseAdProvider
import com.jd.ad.sdk.dl.model.JADSlot
import com.jd.ad.sdk.splash.JADSplash
import com.jd.ad.sdk.splash.JADSplashListener
import com.dravera.jd.TogetherAdJD

abstract class JDProviderSplash : BaseAdProvider() {

    /**
     * Holds the most recent splash; each new request replaces it.
     */
    private var splash: JADSplash? = null

    override fun loadAndShowSplashAd(activity: Activity, adProviderType: String, alias: String, container: ViewGroup, listener: SplashListener) {
        // 开始请求开屏广告
        callbackSplashStartRequest(adProviderType, alias, listener)

        val slot = JADSlot.Builder().setSlotID(TogetherAdJD.idMap[alias].orEmpty())
            .setSize(JDProvider.Splash.expressViewWidth,JDProvider.Splash.expressViewHeight)
            .setTolerateTime(JDProvider.Splash.maxFetchDelay)
            .setSkipTime(5)
            .setSkipButtonHidden(false)
            .build()

        splash = JADSplash(activity, slot)
        splash?.loadAd(object :JADSplashListener{
            override fun onLoadSuccess() {
            }

            override fun onLoadFailure(code: Int, msg: String?) {
                callbackSplashFailed(adProviderType, alias, listener, code, msg)
            }

            // Loaded is reported before the view is placed; the container is cleared first so the
            // splash view is its only child.
            override fun onRenderSuccess(view: View) {
                callbackSplashLoaded(adProviderType, alias, listener)
                container.removeAllViews()
                container.addView(view)
            }

            override fun onRenderFailure(errCode: Int, errMsg: String) {
                callbackSplashFailed(adProviderType, alias, listener, errCode, errMsg)
            }

            // Exposure, click and close callbacks pass no alias, unlike the start, loaded and
            // failure callbacks.
            override fun onExposure() {
                callbackSplashExposure(adProviderType, listener)
            }

            override fun onClick() {
                callbackSplashClicked(adProviderType, listener)
            }

            override fun onClose() {
                callbackSplashDismiss(adProviderType, listener)
            }
        })
    }

    /**
     * Does nothing, so a load-only request fires no callback.
     */
    override fun loadOnlySplashAd(activity: Activity, adProviderType: String, alias: String, listener: SplashListener) {

    }

    /**
     * Always false, as nothing is loaded ahead for a separate show.
     */
    override fun showSplashAd(container: ViewGroup): Boolean {
        return false
    }



}
