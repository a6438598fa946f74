package com.dravera.hwwhale.provider

import android.app.Activity

import com.huawei.hms.ads.AdListener
import com.huawei.hms.ads.AdParam
import com.huawei.hms.ads.InterstitialAd
import com.ifmvo.togetherad.core.listener.InterListener
import com.dravera.hwwhale.TogetherAdWhale

abstract class WhaleProviderInter : WhaleProviderSplash() {
    private var interstitialAd: InterstitialAd? = null
    private var interListener: InterListener? = null
    private var adProviderType: String = ""

    override fun requestInterAd(activity: Activity, adProviderType: String, alias: String, listener: InterListener) {
        // 1. Start Request
        callbackInterStartRequest(adProviderType, alias, listener)

        // 2. Destroy Old Ad
        destroyInterAd()

        // 3. Create & Load
        val interstitialAd = InterstitialAd(activity).also { this.interstitialAd = it }
        // An alias missing from idMap gives a null ad id.
        interstitialAd.adId = TogetherAdWhale.idMap[alias]

        val adParam = AdParam.Builder().build()

        // 4. Set Listener
        interstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // Listener and type are stored only after a successful load, and before it is
                // reported, so showInterAd reports exposure to the most recently loaded request
                // even when called from the loaded callback.
                this@WhaleProviderInter.interListener = listener
                this@WhaleProviderInter.adProviderType = adProviderType
                // Loaded
                callbackInterLoaded(adProviderType, alias, listener)
            }

            override fun onAdFailed(errorCode: Int) {
                // Failed
                callbackInterFailed(adProviderType, alias, listener, errorCode, "")
            }

            override fun onAdClosed() {
                // Closed
                callbackInterClosed(adProviderType, listener)
            }

            override fun onAdClicked() {
                // Clicked
                callbackInterClicked(adProviderType, listener)
            }

            override fun onAdOpened() {

            }

            override fun onAdLeave() {

            }
        }

        interstitialAd.loadAd(adParam)
    }

    override fun showInterAd(activity: Activity) {
        // Showing needs a loaded ad. Otherwise the call does nothing and no expose callback fires.
        if (interstitialAd?.isLoaded == true) {
            interstitialAd?.show(activity)
            interListener?.let { callbackInterExpose(adProviderType, it) }
        }
    }

    override fun destroyInterAd() {

    }
}
