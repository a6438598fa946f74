/*
 * Shows a JD native express ad inside a caller's container. The ad object is cast to a View,
 * detached from its previous parent, and added at full width and wrapped height. It is then
 * reported as rendered to the optional listener.
 */
package com.dravera.jd.native_.express

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.ifmvo.togetherad.core.custom.express.BaseNativeExpressView
import com.ifmvo.togetherad.core.listener.NativeExpressListener

class NativeExpressViewJd(var listener: NativeExpressListener? = null) : BaseNativeExpressView() {

    override fun showNativeExpress(adProviderType: String, adObject: Any, container: ViewGroup) {
        adObject as View
            (adObject.parent as? ViewGroup)?.removeAllViews()
            container.addView(adObject, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))
            // The listener hears of the render only after the view is in the container; with no
            // listener nothing is reported.
            listener?.onAdRenderSuccess(adProviderType, adObject)
    }
}
