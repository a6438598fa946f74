package com.belvinor.ad.custom.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/** Moves the work of the custom ad adapters onto the main thread. */
object ThreadUtils {

    private val mainHandler = Handler(Looper.getMainLooper())
    private val pool = Executors.newCachedThreadPool()

    /** Runs the block at once on the main thread, else posts it there. */
    fun runOnUIThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }

    /** Hands the block to a pool thread, which posts it to the main thread: it never runs inside the caller. */
    fun runOnUIThreadByThreadPool(block: () -> Unit) {
        pool.execute { mainHandler.post(block) }
    }
}
