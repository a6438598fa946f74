/* Stand-in for TogetherAd's provider loader (jitpack only). */
package com.ifmvo.togetherad.core.config

import com.ifmvo.togetherad.core.TogetherAd
import com.ifmvo.togetherad.core.provider.BaseAdProvider
import com.ifmvo.togetherad.core.utils.loge

object AdProviderLoader {

    /** One instance per type: providers keep the state of the ads they loaded. */
    private val providers = HashMap<String, BaseAdProvider>()

    /** Null when the type is not registered or its class cannot be made into a BaseAdProvider. */
    fun loadAdProvider(adProviderType: String): BaseAdProvider? {
        val entity = TogetherAd.mProviders[adProviderType] ?: return null
        providers[adProviderType]?.takeIf { it.javaClass.name == entity.providerPath }?.let { return it }
        return try {
            (Class.forName(entity.providerPath).getDeclaredConstructor().newInstance() as BaseAdProvider)
                .also { providers[adProviderType] = it }
        } catch (e: Exception) {
            loge("$adProviderType: ${entity.providerPath} cannot be loaded: $e")
            null
        }
    }
}
