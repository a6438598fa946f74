/* Stand-in for TogetherAd's express ad template (jitpack only): picks the view for a provider type. */
package com.ifmvo.togetherad.core.custom.express

abstract class BaseNativeExpressTemplate {
    abstract fun getNativeExpressView(adProviderType: String): BaseNativeExpressView?
}
