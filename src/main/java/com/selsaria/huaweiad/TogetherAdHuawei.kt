package com.selsaria.huaweiad

import com.ifmvo.togetherad.core.TogetherAd
import com.ifmvo.togetherad.core.entity.AdProviderEntity
import com.selsaria.huaweiad.provider.HuaweiProvider

/**
 * 华为 AGD 模板广告 provider 封装
 */
object TogetherAdHuawei {

    /**
     * 广告别名到代码位 id 的映射
     */
    var idMapHuawei: MutableMap<String, String> = mutableMapOf()

    /** Registers HuaweiProvider under adProviderType. */
    fun init(adProviderType: String) {
        TogetherAd.addProvider(AdProviderEntity(adProviderType, HuaweiProvider::class.java.name))
    }
}
