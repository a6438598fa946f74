package com.selsaria.huaweiad.provider

import android.app.Activity
import com.ifmvo.togetherad.core.listener.InterListener

/**
 * desc   : 华为的插屏广告。AGD only serves template (list) and splash ads, so an interstitial request
 * fails at once and the helper moves on to the next provider.
 */
abstract class HuaweiProviderInter : HuaweiProviderNativeExpress() {

    override fun requestInterAd(activity: Activity, adProviderType: String, alias: String, listener: InterListener) {
        callbackInterStartRequest(adProviderType, alias, listener)
        callbackInterFailed(adProviderType, alias, listener, -1, "not supported")
    }

    override fun showInterAd(activity: Activity) {
    }

    override fun destroyInterAd() {
    }
}
