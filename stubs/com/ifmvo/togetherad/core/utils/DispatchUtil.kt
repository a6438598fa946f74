/* Stand-in for TogetherAd's provider dispatch (jitpack only). */
package com.ifmvo.togetherad.core.utils

import com.ifmvo.togetherad.core.DispatchType
import com.ifmvo.togetherad.core.TogetherAd
import kotlin.random.Random

object DispatchUtil {

    /**
     * Picks a provider type from the ratio map (type to weight) by TogetherAd.dispatchType; a
     * weight of 0 or less is never picked. Priority takes the highest weight, the first on a tie.
     * Null when no type is left.
     */
    fun getAdProvider(alias: String, ratioMap: LinkedHashMap<String, Int>): String? {
        val weights = ratioMap.filterValues { it > 0 }
        if (weights.isEmpty()) return null
        val type = when (TogetherAd.dispatchType) {
            DispatchType.Priority -> weights.maxBy { it.value }.key
            DispatchType.Random -> {
                var draw = Random.nextInt(weights.values.sum())
                weights.entries.first { draw -= it.value; draw < 0 }.key
            }
        }
        logi("$alias: $type from $ratioMap")
        return type
    }
}
