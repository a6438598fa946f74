/* Stand-in for TogetherAd's CSJ express ad view (jitpack only): no CSJ ad is ever loaded, so it shows nothing. */
package com.ifmvo.togetherad.csj.native_.express

import android.app.Activity
import android.view.ViewGroup
import com.ifmvo.togetherad.core.custom.express.BaseNativeExpressView
import com.ifmvo.togetherad.core.listener.NativeExpressListener

class NativeExpressViewCsj(activity: Activity?, listener: NativeExpressListener?) : BaseNativeExpressView() {
    override fun showNativeExpress(adProviderType: String, adObject: Any, container: ViewGroup) {
    }
}
