/* Stand-in for TogetherAd's native ad template (jitpack only): picks the view for a provider type. */
package com.ifmvo.togetherad.core.custom.native_

abstract class BaseNativeTemplate {
    abstract fun getNativeView(adProviderType: String): BaseNativeView?
}
