/* Stand-in for TogetherAd's log and size helpers (jitpack only). */
package com.ifmvo.togetherad.core.utils

import android.content.Context
import android.util.Log
import com.ifmvo.togetherad.core.TogetherAd

private const val TAG = "TogetherAd"

/** Logs only with TogetherAd.printLogEnable. */
fun String.loge() {
    if (TogetherAd.printLogEnable) Log.e(TAG, this)
}

fun Any.loge(msg: String) = msg.loge()

fun Any.logi(msg: String) {
    if (TogetherAd.printLogEnable) Log.i(TAG, msg)
}

fun px2dp(context: Context, px: Float): Float = px / context.resources.displayMetrics.density
