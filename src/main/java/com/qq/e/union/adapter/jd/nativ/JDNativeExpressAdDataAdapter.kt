package com.qq.e.union.adapter.jd.nativ

import android.content.Context
import android.view.View
import com.ifmvo.togetherad.core.utils.logi
import com.jd.ad.sdk.feed.JADFeed

/**
 * One rendered JD feed ad as the GDT union sees it: its view, its price (ecpm) and the bidding
 * results. A lost bid releases the feed.
 */
class JDNativeExpressAdDataAdapter(context: Context?, private val feed: JADFeed?, val view: View?, val ecpm: Int) {

    /** The level GDT's bidding gave this ad. */
    private var ecpmLevel: String? = null

    fun setECPMLevel(level: String?) {
        ecpmLevel = level
    }

    /** The data bound to the ad's view: this adapter. */
    fun getBoundData(): JDNativeExpressAdDataAdapter? = this

    fun sendLossNotification(price: Int, reason: Int, adnId: String?) {
        logi("Bidding-JD-Native-loss price=$price reason=$reason adnId=$adnId")
        feed?.removeFeedView()
        feed?.destroy()
    }

    fun sendWinNotification(price: Int) {
        logi("Bidding-JD-Native-win price=$price ecpm=$ecpm level=$ecpmLevel")
    }
}
