package com.belvinor.ad

import android.app.Application
import com.belvinor.ad.provider.custom.TogetherAdCustom
import com.belvinor.mvp.bean.InitBean
import com.belvinor.mvp.bean.ad.AdConfigBean
import com.belvinor.utils.ImageUtils
import com.dravera.hwwhale.TogetherAdWhale
import com.dravera.jd.TogetherAdJD
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ifmvo.togetherad.core.DispatchType
import com.ifmvo.togetherad.core.TogetherAd
import com.selsaria.huaweiad.TogetherAdHuawei
import com.tencent.mmkv.MMKV
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app's ad settings: which networks are registered, and, per placement (alias), whether it is
 * open, the weight of each network and the networks' slot ids. All of it comes from the server
 * through the splash, which keeps the ad config in MMKV under AD_CONFIG.
 */
object TogetherAdControl {

    /** MMKV, String: the server's ad config, the JSON of an array of AdConfigBean. */
    const val AD_CONFIG = "adConfig"

    /** MMKV, boolean: the server has said this device is not new (NewUser.newUser is not 1). */
    const val OLD_USER = "isOldUser"

    /** MMKV, String: the ad log the admin screen shows, each entry ending in ';'. */
    private const val AD_LOG = "adLog"

    /** The type of the app's own ads (a placement's custom image and link), which CustomProvider shows. */
    private const val CUSTOM = "custom"

    /**
     * Registers the provider of each network that the start settings name, with its app id. A
     * network whose provider is not in this build (CSJ, GDT, GroMore, BaiDu, KS) is left out, so
     * dispatch passes over it. The app's own ads need no network, so their provider is always there.
     * It also sets the fetch delay, the dispatch (Random when openAbTest is 1), the log switch
     * ("debug_con") and the image loader.
     */
    fun init(app: Application, bean: InitBean) {
        TogetherAd.maxFetchDelay = 8000
        TogetherAd.dispatchType = if (bean.openAbTest == 1) DispatchType.Random else DispatchType.Priority
        TogetherAd.printLogEnable = MMKV.defaultMMKV().decodeBool("debug_con", false)
        TogetherAd.setCustomImageLoader { context, view, url -> ImageUtils.showImage(context, view, url) }
        TogetherAdCustom.init(app, CUSTOM)
        bean.adProviders?.forEach { (type, appId) ->
            when (type) {
                AdProviderType.WHALE.type -> TogetherAdWhale.init(app, type, appId, null, null)
                AdProviderType.JD.type -> TogetherAdJD.init(app, type, appId, null, null)
                AdProviderType.HUAWEI.type -> TogetherAdHuawei.init(type)
            }
        }
    }

    /** Hands each network the slot id that the ad config gives it for each placement, and the app's own ad its image and link. */
    fun setAdId(app: Application) {
        configs().forEach { config ->
            config.ids?.forEach { (type, id) ->
                when (type) {
                    AdProviderType.WHALE.type -> TogetherAdWhale.idMap[config.alias] = id
                    AdProviderType.JD.type -> TogetherAdJD.idMap[config.alias] = id
                    AdProviderType.HUAWEI.type -> TogetherAdHuawei.idMapHuawei[config.alias] = id
                }
            }
            config.custom?.let {
                TogetherAdCustom.idMapCustom[config.alias] = it.image ?: ""
                TogetherAdCustom.linkMapCustom[config.alias] = it
            }
        }
    }

    /** A placement is open when the ad config has it with status 1. */
    fun isOpen(alias: String): Boolean = config(alias)?.status == 1

    /** The weight of each network for an open placement; null for a closed or unknown one. */
    fun getRatio(alias: String): LinkedHashMap<String, Int>? = config(alias)?.takeIf { it.status == 1 }?.ratio

    /** Until the server has said otherwise, the device is new. */
    fun isNewUser(): Boolean = !MMKV.defaultMMKV().decodeBool(OLD_USER, false)

    /** Adds "time title providerType;" to the ad log. */
    fun log(title: String, providerType: String) {
        val mmkv = MMKV.defaultMMKV()
        val time = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date())
        mmkv.encode(AD_LOG, mmkv.decodeString(AD_LOG, "") + "$time $title $providerType;")
    }

    private fun config(alias: String): AdConfigBean? = configs().firstOrNull { it.alias == alias }

    private fun configs(): List<AdConfigBean> {
        val json = MMKV.defaultMMKV().decodeString(AD_CONFIG, null) ?: return emptyList()
        return Gson().fromJson(json, object : TypeToken<List<AdConfigBean>>() {}.type)
    }
}
