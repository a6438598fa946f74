/*
 * Shows an AGD template ad: it attaches an interaction listener, then calls render. Render success
 * puts the ad's view into the container and reports success; render failure, click, show, skip and
 * time-out each go to the NativeExpressListener under the same provider type and ad object.
 */
package com.selsaria.huaweiad.native_.express

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.huawei.appgallery.agd.agdpro.api.ITemplateAd
import com.huawei.appgallery.agd.agdpro.api.SplashInteractionListener
import com.ifmvo.togetherad.core.custom.express.BaseNativeExpressView
import com.ifmvo.togetherad.core.listener.NativeExpressListener

/**
 * Renders an AGD template ad into the container and passes its events on to the listener.
 */
class NativeExpressViewHuawei(var activity: Activity?, var listener: NativeExpressListener?) : BaseNativeExpressView() {

    override fun showNativeExpress(adProviderType: String, adObject: Any, container: ViewGroup) {
        // Any other ad object is ignored: nothing is shown and the listener hears nothing.
        if (adObject !is ITemplateAd) return
        // The interaction listener is set before render(), so the render result below is delivered
        // to it.
        adObject.setInteractionListener(object : SplashInteractionListener {
            override fun onAdClicked(view: View?) {
                listener?.onAdClicked(adProviderType, adObject)
            }

            override fun onAdShow(view: View?) {
                listener?.onAdShow(adProviderType, adObject)
            }

            override fun onRenderFail(view: View?, code: Int, message: String?) {
                listener?.onAdRenderFail(adProviderType, adObject)
            }

            // The rendered view becomes the container's only child.
            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                // A null view is neither shown nor reported as success or failure.
                if (view == null) return
                container.removeAllViews()
                container.addView(view)
                listener?.onAdRenderSuccess(adProviderType, adObject)
            }

            // A skip and a time-out are both reported as the ad closing.
            override fun onAdSkip() {
                listener?.onAdClosed(adProviderType, adObject)
            }

            override fun onAdTimeOver() {
                listener?.onAdClosed(adProviderType, adObject)
            }
        })
        // render() starts the rendering; its outcome comes back through onRenderSuccess or
        // onRenderFail.
        adObject.render()
    }
}
