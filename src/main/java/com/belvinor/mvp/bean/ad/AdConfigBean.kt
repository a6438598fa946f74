package com.belvinor.mvp.bean.ad

/**
 * The settings of one ad slot (alias): open or not (status 1), the weight of each provider type,
 * the provider's slot id, and the app's own ad for it.
 */
class AdConfigBean(
    var alias: String = "",
    var status: Int = 0,
    var ratio: LinkedHashMap<String, Int>? = null,
    var ids: LinkedHashMap<String, String>? = null,
    var custom: AdConfig? = null
)
