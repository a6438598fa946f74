/* Stand-in for TogetherAd's provider registration (jitpack only). */
package com.ifmvo.togetherad.core.entity

/** providerPath names a BaseAdProvider subclass with a no-argument constructor. */
data class AdProviderEntity(val adProviderType: String, val providerPath: String)
