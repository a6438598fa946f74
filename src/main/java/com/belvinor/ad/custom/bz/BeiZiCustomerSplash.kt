/*
 * Registers a custom splash loader with the mediation bridge. load runs its work on the UI thread
 * through ThreadUtils, and showAd runs through ThreadUtils' pool. isBidding reports whether the
 * inherited biddingType equals 1. The pause, resume and destroy callbacks only pass through to the
 * base class.
 */
package com.belvinor.ad.custom.bz

import android.content.Context
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.MediationConstant
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig
import com.belvinor.ad.custom.util.ThreadUtils

class BeiZiCustomerSplash : MediationCustomSplashLoader() {

    private var isLoadSuccess = false


    //加载广告
    override fun load(context: Context?, adSlot: AdSlot?, serviceConfig: MediationCustomServiceConfig?) {
        ThreadUtils.runOnUIThread {
        }
    }

    //容器展现时通知调用
    override fun showAd(container: ViewGroup?) {
        ThreadUtils.runOnUIThreadByThreadPool {
        }
    }

    //是否为 bidding 类型
    val isBidding: Boolean
        get() = biddingType == 1

    override fun isReadyCondition(): MediationConstant.AdIsReadyStatus {
        // Readiness is reported as not ready on every call, whatever isLoadSuccess holds.
        return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
