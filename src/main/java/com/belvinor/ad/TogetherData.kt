package com.belvinor.ad

import android.content.Context
import com.belvinor.dataReport.TD
import com.tendcloud.tenddata.TalkingDataSDK

/**
 * Reports the ads' life to TalkingData. An ad event has the event id "广告_<what>" and the
 * placement's title as its parameter, with the provider as the value; a page event has the page
 * (className) as its event id, as the screens' own events do.
 */
object TogetherData {

    fun reportAdStartRequest(context: Context, title: String, providerType: String) = reportAd(context, "请求", title, providerType)

    fun reportAdLoaded(context: Context, title: String, providerType: String) = reportAd(context, "加载成功", title, providerType)

    fun reportAdFailed(context: Context, title: String, providerType: String) = reportAd(context, "加载失败", title, providerType)

    fun reportAdExposure(context: Context, title: String, providerType: String) = reportAd(context, "曝光", title, providerType)

    fun reportAdClick(context: Context, title: String, providerType: String) = reportAd(context, "点击", title, providerType)

    /** The ad space of a page was shown, whichever provider filled it. */
    fun reportExposure(context: Context, className: String, title: String) = TD.report(context, "页面事件", "${title}_被展示", className)

    fun reportClick(context: Context, className: String, title: String) = TD.report(context, "页面事件", "${title}_被点击", className)

    /** An event with no parameters. */
    fun reportUmengEvent(context: Context, eventId: String) = TalkingDataSDK.onEvent(context, eventId, 0.0, hashMapOf())

    private fun reportAd(context: Context, what: String, title: String, providerType: String) =
        TalkingDataSDK.onEvent(context, "广告_$what", 0.0, hashMapOf<String, Any>(title to providerType))
}
