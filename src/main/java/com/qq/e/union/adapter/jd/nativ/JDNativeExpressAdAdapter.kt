/*
 * Wraps a JD feed ad so the mediation framework can load it as a native express ad. The
 * constructor sets up the JD SDK and measures the screen width in dp. loadAD builds a slot at that
 * width with 16:9 proportions, creates a JADFeed and turns each feed callback into an ADEvent for
 * the stored ADListener. A successful render wraps the rendered view in a single data adapter, and
 * the ECPM level and win or loss notices are then passed on to it. Callbacks reach the listener
 * through a safe call, so setAdListener must come before loadAD or load events are lost.
 */
package com.qq.e.union.adapter.jd.nativ

import android.content.Context
import android.os.SystemClock
import android.view.View
import com.ifmvo.togetherad.core.utils.logi
import com.ifmvo.togetherad.core.utils.px2dp
import com.jd.ad.sdk.dl.model.JADSlot
import com.jd.ad.sdk.feed.JADFeed
import com.jd.ad.sdk.feed.JADFeedListener
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions
import com.qq.e.comm.adevent.ADEvent
import com.qq.e.comm.adevent.ADListener
import com.qq.e.comm.constants.LoadAdParams
import com.qq.e.mediation.interfaces.BaseNativeExpressAd
import com.qq.e.union.adapter.jd.util.JDAdManager
import com.qq.e.union.adapter.util.PxUtils
import java.util.ArrayList

class JDNativeExpressAdAdapter(
    context: Context,
    adSize: ADSize,
    appId: String,
    posId: String,
    ext: String
) : BaseNativeExpressAd(context, adSize, appId, posId, ext) {

    /**
     * Starts at -1, and getECPM returns -1 until a load success whose feed carries extra data
     * replaces it.
     */
    private var ecpm = -1
    private var mJADFeed: JADFeed? = null
    /**
     * Holds the constructor's posId so that loadAD can use it as the JD slot id.
     */
    private var posId: String = ""
    private var mExpireTimestamp: Long = 0
    private var mADListener: ADListener? = null
    /**
     * Stays null until the first render success, so until then setECPMLevel and the win and loss
     * notices reach no ad.
     */
    private var mJDNativeExpressAdDataAdapters: ArrayList<JDNativeExpressAdDataAdapter>? = null
    /**
     * Screen width in dp, as returned by px2dp for the device's pixel width; if that gives 360,
     * the slot is 360 wide and 360 * 9 / 16 = 202.5 high.
     */
    private var mWidth = 0f

    private var mContext: Context? = null


    init {
        this.mContext = context
        this.posId = posId
        JDAdManager.init(context, appId)
        mWidth = px2dp(context, PxUtils.getDeviceWidthInPixel(context).toFloat())
    }




    override fun getECPM(): Int {
        return ecpm
    }

    override fun getExtraInfo(): MutableMap<String, Any> {
        return mutableMapOf()
    }

    override fun setAdListener(adListener: ADListener?) {
        mADListener = adListener
    }

    override fun setMinVideoDuration(minVideoDuration: Int) {
    }

    override fun setMaxVideoDuration(maxVideoDuration: Int) {
    }

    override fun getReqId(): String? {
        return ""
    }

    override fun setVideoOption(videoOption: VideoOption?) {
    }


    override fun setECPMLevel(ecpmLevel: String?) {
        if (mJDNativeExpressAdDataAdapters != null) {
            for (ad in mJDNativeExpressAdDataAdapters!!) {
                // Entries whose getBoundData returns null are skipped, and the others still get
                // the level.
                val adData = ad.getBoundData() ?: continue
                adData.setECPMLevel(ecpmLevel)
            }
        }
    }

    override fun setServerSideVerificationOptions(options: ServerSideVerificationOptions?) {
    }

    override fun sendLossNotification(price: Int, reason: Int, adnId: String?) {
        // The base class is notified first, then every wrapped ad with the same price, reason and
        // adnId.
        super.sendLossNotification(price, reason, adnId)
        if (mJDNativeExpressAdDataAdapters != null) {
            for (ad in mJDNativeExpressAdDataAdapters!!) {
                ad.sendLossNotification(price, reason, adnId)
            }
        }
    }


    override fun sendWinNotification(price: Int) {
        super.sendWinNotification(price)
        if (mJDNativeExpressAdDataAdapters != null) {
            for (ad in mJDNativeExpressAdDataAdapters!!) {
                ad.sendWinNotification(price)
            }
        }
    }

    override fun loadAD(count: Int) {
        // Passes null load params, which the two-argument overload never reads.
        loadAD(count, null)
    }

    override fun loadAD(count: Int, adLoadParam: LoadAdParams?) {
        // The height is computed in float, so the 9:16 ratio keeps its fractional part.
        val slot = JADSlot.Builder().setSlotID(posId).setSize(mWidth, mWidth * 9 / 16)
            .setCloseButtonHidden(false).build()
        // mContext is only assigned in init, from a non-null context, so a new feed is built on
        // every call and replaces the earlier one.
        if (this.mContext != null) {
            mJADFeed = JADFeed(this.mContext, slot)
        }

        logi("Bidding-JD-Native-startLoad")
        // If no feed was created, nothing loads and no callback reaches the listener.
        mJADFeed?.loadAd(object : JADFeedListener {

            override fun onLoadSuccess() {
                // loaded ad expires after 30 minutes
                mExpireTimestamp = SystemClock.elapsedRealtime() + 30 * 60 * 1000
                // The price is taken before the loaded event, so a listener reading getECPM then
                // gets it. If the feed has no extra data, ecpm keeps its previous value.
                mJADFeed?.extra?.let { ecpm = it.price }
                // This fires only after ecpm is updated, so a listener that reads getECPM while
                // handling it sees the new price.
                mADListener?.onADEvent(ADEvent(100))
                logi("Bidding-JD-Native-onLoadSuccess-ecpm=$ecpm")
            }

            override fun onLoadFailure(code: Int, msg: String?) {
                // Load failures and render failures send the same event code, each with the SDK's
                // code and message.
                mADListener?.onADEvent(ADEvent(107, code, msg))
                logi("Bidding-JD-Native-onLoadFailure-code=$code;msg=$msg")
            }

            override fun onRenderSuccess(view: View?) {
                 // Each render success starts a fresh list, so only the newest rendered view is
                 // kept, along with the ecpm known at that moment.
                 mJDNativeExpressAdDataAdapters = ArrayList()
                val adapter = JDNativeExpressAdDataAdapter(mContext, mJADFeed, view,ecpm)
                mJDNativeExpressAdDataAdapters?.add(adapter)
                logi("Bidding-JD-Native-onRenderSuccess")
            }

            override fun onRenderFailure(code: Int, msg: String?) {
                mADListener?.onADEvent(ADEvent(107, code, msg))
                logi("Bidding-JD-Native-onLoadFailure-code=$code;msg=$msg")
            }

            override fun onExposure() {
                // One exposure callback sends two events to the listener, in this order.
                mADListener?.onADEvent(ADEvent(102))
                mADListener?.onADEvent(ADEvent(103))
                logi("Bidding-JD-Native-onExposure")
            }

            override fun onClick() {
                mADListener?.onADEvent(ADEvent(105))
                logi("Bidding-JD-Native-onClick")
            }

            override fun onClose() {
                mADListener?.onADEvent(ADEvent(106))
                logi("Bidding-JD-Native-onClose")
            }
        })
    }

}
