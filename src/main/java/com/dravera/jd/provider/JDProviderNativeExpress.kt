package com.dravera.jd.provider

import android.app.Activity
import android.view.View
import com.ifmvo.togetherad.core.listener.NativeExpressListener
import com.jd.ad.sdk.dl.model.JADSlot
import com.jd.ad.sdk.feed.JADFeed
import com.jd.ad.sdk.feed.JADFeedListener
import com.dravera.jd.TogetherAdJD

abstract class JDProviderNativeExpress : JDProviderSplash() {

    /**
     * Only the latest feed is held, so a new request replaces the reference to the previous one.
     */
    private var feed: JADFeed? = null


    override fun getNativeExpressAdList(activity: Activity, adProviderType: String, alias: String, adCount: Int, listener: NativeExpressListener) {
        callbackNativeExpressStartRequest(adProviderType, alias, listener)

        // An alias missing from idMap gives an empty slot id.
        val slot = JADSlot.Builder().setSlotID(TogetherAdJD.idMap[alias].orEmpty())
            .setSize(JDProvider.NativeExpress.expressViewWidth,JDProvider.NativeExpress.expressViewHeight)
            .setCloseButtonHidden(true)
            .build()

        feed = JADFeed(activity, slot)
        // Loaded is reported from onRenderSuccess with the rendered view as the single list item.
        // onLoadSuccess reports nothing, and onExposure maps to render success.
        feed?.loadAd(object :JADFeedListener{
            override fun onExposure() {
                callbackNativeExpressRenderSuccess(adProviderType, alias, listener)
            }

            override fun onLoadSuccess() {
            }

            override fun onLoadFailure(code: Int, msg: String?) {
                callbackNativeExpressFailed(adProviderType, alias, listener, code, msg)
            }

            override fun onRenderSuccess(view: View?) {
                if (view != null){
                    callbackNativeExpressLoaded(adProviderType, alias, listener,  mutableListOf<View>().apply { add(view) })
                }else{
                    // A null view is reported as a failure with code -1.
                    callbackNativeExpressFailed(adProviderType, alias, listener, -1,"view is null")
                }
            }

            override fun onRenderFailure(code: Int, msg: String?) {
                callbackNativeExpressFailed(adProviderType, alias, listener, code, msg)
            }

            override fun onClick() {
                callbackNativeExpressClicked(adProviderType, alias, listener)
            }

            override fun onClose() {
                callbackNativeExpressClosed(adProviderType, alias, listener)
            }

        })
    }

    /**
     * adObject is ignored, and the call acts on the most recent feed only.
     */
    override fun destroyNativeExpressAd(adObject: Any) {
        feed?.removeFeedView()
        feed?.destroy()
    }

    override fun nativeExpressAdIsBelongTheProvider(adObject: Any): Boolean {
        // Any View is claimed, which matches the View cast in NativeExpressViewJd.
        return adObject is View
    }

}
