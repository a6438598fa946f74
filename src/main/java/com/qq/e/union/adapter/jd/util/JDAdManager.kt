/*
 * Starts the JD ad SDK with the given app id, skipping the call once an earlier start has reported
 * success.
 */
package com.qq.e.union.adapter.jd.util

import android.content.Context
import com.jd.ad.sdk.bl.initsdk.JADInitCallback
import com.jd.ad.sdk.bl.initsdk.JADYunSdk
import com.jd.ad.sdk.bl.initsdk.JADYunSdkConfig

/** Starts the JD SDK for the GDT union adapters, once per process. */
object JDAdManager {

    private var started = false

    fun init(context: Context, appId: String) {
        // started is set only in the success callback, so after a failure the next init call tries
        // again.
        if (started) return
        JADYunSdk.syncInit(context.applicationContext, JADYunSdkConfig.Builder().setAppId(appId).build(), object : JADInitCallback {
            override fun onInitSuccess() {
                started = true
            }

            override fun onInitFailure(code: Int, msg: String?) {
            }
        })
    }
}
