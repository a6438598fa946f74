/*
 * Loads JD feed ads as native express views and reports their life cycle through the TogetherAd
 * callbacks. Each request builds a slot from the alias's id in TogetherAdJD.idMap and the
 * NativeExpress size. It then loads one JADFeed whose listener maps load, render, exposure, click
 * and close events onto the NativeExpressListener. A rendered view is stored with its feed in
 * feeds, which destroyNativeExpressAd later reads and clears, so destroy must be given the same
 * view object the loaded callback handed out.
 */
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
     * The feed of each rendered view, so destroying an ad releases the feed it came from.
     */
    private val feeds = mutableMapOf<Any, JADFeed>()


    /**
     * adCount is not used: one feed is loaded per call and at most one view is handed back.
     */
    override fun getNativeExpressAdList(activity: Activity, adProviderType: String, alias: String, adCount: Int, listener: NativeExpressListener) {
        callbackNativeExpressStartRequest(adProviderType, alias, listener)

        // An alias missing from idMap gives an empty slot id rather than null.
        val slot = JADSlot.Builder().setSlotID(TogetherAdJD.idMap[alias].orEmpty())
            .setSize(JDProvider.NativeExpress.expressViewWidth,JDProvider.NativeExpress.expressViewHeight)
            .setCloseButtonHidden(true)
            .build()

        val feed = JADFeed(activity, slot)
        feed.loadAd(object :JADFeedListener{
            // The framework's render-success callback is sent on exposure, not when the SDK
            // renders the view.
            override fun onExposure() {
                callbackNativeExpressRenderSuccess(adProviderType, alias, listener)
            }

            // Load success alone is not reported; loaded is signalled only once a view has
            // rendered.
            override fun onLoadSuccess() {
            }

            override fun onLoadFailure(code: Int, msg: String?) {
                callbackNativeExpressFailed(adProviderType, alias, listener, code, msg)
            }

            // A null view becomes a failure with code -1; a real view is recorded with its feed
            // before the one-element list is passed on.
            override fun onRenderSuccess(view: View?) {
                if (view != null){
                    feeds[view] = feed
                    callbackNativeExpressLoaded(adProviderType, alias, listener,  mutableListOf<View>().apply { add(view) })
                }else{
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
     * Acts on the feed that rendered adObject; any other object is left alone.
     */
    override fun destroyNativeExpressAd(adObject: Any) {
        // The entry is removed first, so a second call for the same view finds no feed and does
        // nothing.
        val feed = feeds.remove(adObject)
        feed?.removeFeedView()
        feed?.destroy()
    }

    /**
     * Any View counts as this provider's express ad; other object types do not.
     */
    override fun nativeExpressAdIsBelongTheProvider(adObject: Any): Boolean {
        return adObject is View
    }

}
