/* Stand-in for TogetherAd's helper base (jitpack only): one timeout for a whole request and its fallbacks. */
package com.ifmvo.togetherad.core.helper

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.ifmvo.togetherad.core.R
import com.ifmvo.togetherad.core.TogetherAd
import com.ifmvo.togetherad.core.config.AdProviderLoader
import com.ifmvo.togetherad.core.listener.BaseListener
import com.ifmvo.togetherad.core.provider.BaseAdProvider
import com.ifmvo.togetherad.core.utils.DispatchUtil
import com.ifmvo.togetherad.core.utils.loge
import java.lang.ref.WeakReference

private const val FAILED_ALL = "全部请求失败或没有分配任何广告"

open class BaseHelper {

    private val handler = Handler(Looper.getMainLooper())
    private var timeout: Runnable? = null
    private var overTime = false

    /**
     * Starts the request's timer: after TogetherAd.maxFetchDelay ms on the main looper,
     * isFetchOverTime() turns true and the listener gets onAdFailedAll, unless cancelTimer() came
     * first.
     */
    fun startTimer(listener: BaseListener?) {
        cancelTimer()
        overTime = false
        timeout = Runnable {
            timeout = null
            overTime = true
            listener?.onAdFailedAll("请求超时")
        }.also { handler.postDelayed(it, TogetherAd.maxFetchDelay) }
    }

    fun cancelTimer() {
        timeout?.let { handler.removeCallbacks(it) }
        timeout = null
    }

    fun isFetchOverTime() = overTime

    /** A copy of the ratio without the given type; the map passed in is left as it is. */
    fun filterType(ratioMap: LinkedHashMap<String, Int>, adProviderType: String) =
        LinkedHashMap(ratioMap).apply { remove(adProviderType) }

    /**
     * Hands the provider DispatchUtil picks from the ratio to request. With no type left, or the
     * activity gone, the timer stops and the listener gets onAdFailedAll; a type whose provider
     * cannot be loaded is dropped and the next one picked.
     */
    protected fun dispatch(activityRef: WeakReference<Activity>, alias: String, ratioMap: LinkedHashMap<String, Int>, listener: BaseListener?, request: (Activity, String, BaseAdProvider) -> Unit) {
        val type = DispatchUtil.getAdProvider(alias, ratioMap)
        val activity = activityRef.get()
        if (type.isNullOrEmpty() || activity == null) {
            cancelTimer()
            listener?.onAdFailedAll(FAILED_ALL)
            return
        }
        val provider = AdProviderLoader.loadAdProvider(type)
        if (provider == null) {
            loge("$type ${activity.getString(R.string.no_init)}")
            dispatch(activityRef, alias, filterType(ratioMap, type), listener, request)
            return
        }
        request(activity, type, provider)
    }
}
