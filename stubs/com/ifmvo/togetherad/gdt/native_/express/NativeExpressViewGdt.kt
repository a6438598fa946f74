/* Stand-in for TogetherAd's GDT express ad view (jitpack only): no GDT ad is ever loaded, so it shows nothing. */
package com.ifmvo.togetherad.gdt.native_.express

import android.view.ViewGroup
import com.ifmvo.togetherad.core.custom.express.BaseNativeExpressView

class NativeExpressViewGdt : BaseNativeExpressView() {
    override fun showNativeExpress(adProviderType: String, adObject: Any, container: ViewGroup) {
    }
}
