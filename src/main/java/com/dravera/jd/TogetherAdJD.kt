/*
 * Registers the JD ad provider with TogetherAd and starts the JD SDK in one call. Every init
 * overload forwards to the five-argument init. That init first adds the provider entry, using
 * JDProvider when no class path is given. It then merges the caller's alias-to-slot-id pairs into
 * the shared idMap that the splash and feed requests look up, and last builds the SDK config and
 * calls syncInit. Requests that need a slot id should come after init has filled idMap.
 */
package com.dravera.jd

import android.content.Context
import com.ifmvo.togetherad.core.TogetherAd
import com.ifmvo.togetherad.core.entity.AdProviderEntity
import com.jd.ad.sdk.bl.initsdk.JADInitCallback
import com.jd.ad.sdk.bl.initsdk.JADPrivateController
import com.jd.ad.sdk.bl.initsdk.JADYunSdk
import com.jd.ad.sdk.bl.initsdk.JADYunSdkConfig
import com.dravera.jd.provider.JDProvider
import com.commonlib.utils.PreferencesUtil

/**
 * 京东广告 provider 封装
 */
object TogetherAdJD {

    /**
     * 广告别名到代码位 id 的映射
     */
    var idMap = mutableMapOf<String, String>()

    /**
     * Forwards with neither an id map nor a class path, so JDProvider is registered.
     */
    fun init(context: Context, adProviderType: String, appId: String) {
        init(context, adProviderType, appId, null, null)
    }

    /**
     * Forwards with only a provider class path; idMap keeps its current entries.
     */
    fun init(context: Context, adProviderType: String, appId: String, providerClassPath: String? = null) {
        init(context, adProviderType, appId, null, providerClassPath)
    }

    /**
     * Forwards with only extra ids; the default JDProvider is registered.
     */
    fun init(context: Context, adProviderType: String, appId: String, idMap: Map<String, String>? = null) {
        init(context, adProviderType, appId, idMap, null)
    }

    /**
     * adProviderType ：广告提供商类型 - 为了区分不同的广告提供商
     * appId ：广告提供商支持的 appId
     * idMap ：广告提供商支持的其他 Id
     * providerClassPath ：相应 Provider 的类的全地址，为空时使用 JDProvider
     */
    fun init(context: Context,
             adProviderType: String,
             appId : String,
             idMap: Map<String, String>?=null,
             providerClassPath: String? = null) {

        // 需要在广告初始化之前，提前注册相应的广告提供商实现类
        TogetherAd.addProvider(AdProviderEntity(adProviderType = adProviderType, providerPath = providerClassPath.orEmpty().ifEmpty { JDProvider::class.java.name }))

        // Merges rather than replaces: repeated init calls add aliases, an alias given again takes
        // the newer id, and a null map leaves the entries as they are.
        idMap?.let { TogetherAdJD.idMap.putAll(it) }

        // Logging is off, multi-process support is on, and the privacy controller below answers
        // the SDK's questions on location, IP and OAID.
        val config = JADYunSdkConfig.Builder()
            .setAppId(appId)//设置应用id
            .setEnableLog(false)//设置是否开启debug，输出log
            .setPrivateController(object : JADPrivateController() {
                // Location and IP use are both refused to the SDK.
                override fun isCanUseLocation(): Boolean {
                    return false
                }

                override fun isCanUseIP(): Boolean {
                    return false
                }

                // Hands the SDK the OAID saved under the "oaid" preference key, read each time the
                // SDK asks for it.
                override fun getOaid(): String {
                     return PreferencesUtil.getInstance().getString("oaid","")
                }

            })//传递隐私权限信息
            .setSupportMultiProcess(true)//设置是否支持多进程
            .build()

        // Both callbacks are empty, so an init failure is not reported anywhere and the provider
        // stays registered.
        JADYunSdk.syncInit(context, config, object : JADInitCallback {
            override fun onInitSuccess() {
            }

            override fun onInitFailure(code: Int, msg: String?) {
            }
        })


    }

}
