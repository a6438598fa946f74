package com.belvinor.ad

/**
 * The ad networks. type is a network's key everywhere: in TogetherAd's provider registry, in the
 * ratio maps and in the start settings and ad config the server sends.
 */
enum class AdProviderType(val type: String) {
    GDT("GDT"),
    BaiDu("BaiDu"),
    KS("KS"),
    CSJ("CSJ"),
    GroMore("GroMore"),
    JD("JD"),
    WHALE("WHALE"),
    HUAWEI("HUAWEI")
}
