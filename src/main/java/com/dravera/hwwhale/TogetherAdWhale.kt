/*
 * Adds a native-ad provider to TogetherAd, merges an optional id map into idMap, and then
 * initializes the Huawei ads SDK with the given context.
 */
package com.dravera.hwwhale

import android.content.Context
import com.huawei.hms.ads.HwAds
import com.ifmvo.togetherad.core.TogetherAd
import com.ifmvo.togetherad.core.entity.AdProviderEntity
import com.dravera.hwwhale.provider.WhaleProvider

object TogetherAdWhale {

    var idMap:MutableMap<String,String> = mutableMapOf()
    var debug:Boolean = false
    var personalize:Boolean = true

    fun init(context: Context,adProviderType:String,huaweiAdAppId:String,providerClassPath:String?=null){
        // Passes a null map, so idMap keeps whatever it already holds.
        init(context,adProviderType,huaweiAdAppId,null,providerClassPath)
    }

    // 初始化sdk
    @JvmOverloads
    fun init(context: Context, adProviderType:String, huaweiAdAppId:String, whaleIdMap:Map<String,String>? = null, providerClassPath:String?=null){
        // A null or empty providerClassPath falls back to WhaleProvider's class name.
        TogetherAd.addProvider(AdProviderEntity(adProviderType,if (providerClassPath.isNullOrEmpty()) WhaleProvider::class.java.name else providerClassPath))
        // Duplicate keys take the new value, and idMap is never cleared, so repeated init calls
        // add up.
        whaleIdMap?.let { idMap.putAll(it) }
        HwAds.init(context)
    }
}
