package com.belvinor.mvp.bean

/**
 * The app's start settings: the home tabs, whether ads are dispatched at random (openAbTest 1)
 * and the ad providers to register (provider type to its app id). Kept in MMKV under "init".
 */
class InitBean(
    var openAbTest: Int = 0,
    var tabs: List<Tab>? = null,
    var adProviders: LinkedHashMap<String, String>? = null
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = JsonCreator(InitBean::class.java)
    }
}
