/* Stand-in for TogetherAd's entry point (jitpack only): registered providers, ratio, dispatch and timeout settings. */
package com.ifmvo.togetherad.core

import android.content.Context
import android.widget.ImageView
import com.ifmvo.togetherad.core.entity.AdProviderEntity

fun interface AdImageLoader {
    fun loadImage(context: Context, imageView: ImageView, imgUrl: String)
}

enum class DispatchType {
    /** The provider with the highest weight first. */
    Priority,

    /** A draw weighted by the ratio. */
    Random
}

object TogetherAd {

    /** Registered providers, keyed by provider type, in registration order. */
    val mProviders: MutableMap<String, AdProviderEntity> = LinkedHashMap()

    /** The ratio used when a request brings none of its own. */
    @JvmField
    var publicProviderRatio = LinkedHashMap<String, Int>()

    fun getPublicProviderRatio() = publicProviderRatio

    var mImageLoader: AdImageLoader? = null

    /** How long one request, fallbacks included, may take before onAdFailedAll, in ms. */
    var maxFetchDelay = 5000L

    var dispatchType = DispatchType.Priority

    var printLogEnable = false

    fun addProvider(entity: AdProviderEntity) {
        mProviders[entity.adProviderType] = entity
    }

    fun setCustomImageLoader(imageLoader: AdImageLoader) {
        mImageLoader = imageLoader
    }
}
