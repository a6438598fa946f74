/*
 * Holds the process-wide configuration that the custom banner provider reads: one map from alias
 * to image path and one from alias to jump config. All init overloads funnel into the
 * four-argument version. That version registers a provider class with TogetherAd under the given
 * type, using CustomProvider when no class path is given.
 */
package com.belvinor.ad.provider.custom

import android.content.Context
import com.ifmvo.togetherad.core.TogetherAd
import com.ifmvo.togetherad.core.entity.AdProviderEntity
import com.belvinor.mvp.bean.ad.AdConfig

object TogetherAdCustom {


    /** 广告位别名 -> 图片地址。 */
    var idMapCustom: MutableMap<String, String> = mutableMapOf()

    /** 广告位别名 -> 跳转配置。 */
    var linkMapCustom: MutableMap<String, AdConfig> = mutableMapOf()

    fun init(context: Context, adProviderType: String) {
        init(context, adProviderType, null, null)
    }

    fun init(context: Context, adProviderType: String, providerClassPath: String? = null) {
        init(context, adProviderType, null, providerClassPath)
    }

    fun init(context: Context, adProviderType: String, customIdMap: Map<String, String>? = null) {
        init(context, adProviderType, customIdMap, null)
    }

    /**
     * putAll merges, so repeated init calls keep earlier aliases and overwrite duplicates with the
     * latest path. linkMapCustom is not touched here.
     */
    fun init(context: Context, adProviderType : String, customIdMap: Map<String, String>? = null, providerClassPath: String? = null) {
        TogetherAd.addProvider(AdProviderEntity(adProviderType, if (providerClassPath.isNullOrEmpty()) CustomProvider::class.java.name else providerClassPath))
        customIdMap?.also { idMapCustom.putAll(it) }
    }

}
