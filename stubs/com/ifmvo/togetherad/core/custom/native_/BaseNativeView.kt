/* Stand-in for TogetherAd's native ad view (jitpack only). */
package com.ifmvo.togetherad.core.custom.native_

import android.view.ViewGroup
import com.ifmvo.togetherad.core.listener.NativeViewListener

abstract class BaseNativeView {
    abstract fun showNative(adProviderType: String, adObject: Any, container: ViewGroup, listener: NativeViewListener?)
}
