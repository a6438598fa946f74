/* Stand-in for TogetherAd's express ad view (jitpack only). */
package com.ifmvo.togetherad.core.custom.express

import android.view.ViewGroup

abstract class BaseNativeExpressView {
    abstract fun showNativeExpress(adProviderType: String, adObject: Any, container: ViewGroup)
}
