/*
 * Completes the provider chain as the concrete class, adding splash, interstitial and native
 * support from its parents. The reward, full-video, banner and native-express entry points here
 * return without loading anything or invoking their listeners.
 */
package com.dravera.hwwhale.provider

import android.app.Activity
import android.view.ViewGroup

import com.ifmvo.togetherad.core.listener.BannerListener
import com.ifmvo.togetherad.core.listener.FullVideoListener
import com.ifmvo.togetherad.core.listener.NativeExpressListener
import com.ifmvo.togetherad.core.listener.RewardListener

class WhaleProvider : WhaleProviderNative() {
    override fun requestRewardAd(activity: Activity, adProviderType: String, alias: String, listener: RewardListener) {

    }

    /**
     * Reports that no reward ad was shown, matching the empty request methods above;
     * showFullVideoAd does the same.
     */
    override fun showRewardAd(activity: Activity) = false

    override fun requestAndShowRewardAd(activity: Activity, adProviderType: String, alias: String, listener: RewardListener) {

    }

    override fun requestFullVideoAd(activity: Activity, adProviderType: String, alias: String, listener: FullVideoListener) {

    }

    override fun showFullVideoAd(activity: Activity) = false

    override fun showBannerAd(activity: Activity, adProviderType: String, alias: String, container: ViewGroup, listener: BannerListener) {

    }

    override fun destroyBannerAd() {

    }

    override fun getNativeExpressAdList(activity: Activity, adProviderType: String, alias: String, adCount: Int, listener: NativeExpressListener) {

    }

    /**
     * Claims no ad object, so native-express objects are never matched to this provider.
     */
    override fun nativeExpressAdIsBelongTheProvider(adObject: Any) = false

    override fun destroyNativeExpressAd(adObject: Any) {

    }
}
