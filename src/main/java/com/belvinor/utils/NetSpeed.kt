/*
 * A main-thread Handler runs tick once a second, and tick posts itself again each time. start
 * resets the counters before the first tick. stop, and onDestroy through it, removes the pending
 * tick.
 */
package com.belvinor.utils

import android.content.Context
import android.net.TrafficStats
import android.os.Handler
import android.os.Looper
import com.belvinor.eventbus.NetworkEvent
import org.greenrobot.eventbus.EventBus

/**
 * Watches the app's download rate while started: each time it has stayed under 20 KB/s for five
 * seconds in a row, NetworkEvent (a weak network) is posted.
 */
class NetSpeed(private val context: Context) {
    private val handler = Handler(Looper.getMainLooper())
    private var lastBytes = -1L
    private var slowSeconds = 0

    private val tick = object : Runnable {
        override fun run() {
            val bytes = TrafficStats.getUidRxBytes(context.applicationInfo.uid)
            // getUidRxBytes returns a negative value where the count is unsupported. Such samples
            // are skipped, but the timer keeps going.
            if (bytes >= 0) {
                // A second is slow when fewer than SLOW_BYTES arrived since the last sample, and a
                // fast second resets the streak: gains of 5 KB, 8 KB, 30 KB give 1, 2, 0. The
                // first sample only sets lastBytes.
                slowSeconds = if (lastBytes >= 0 && bytes - lastBytes < SLOW_BYTES) slowSeconds + 1 else 0
                lastBytes = bytes
                if (slowSeconds >= SLOW_SECONDS) {
                    // Resetting means a link that stays slow posts once every five seconds, not
                    // every second after the fifth.
                    slowSeconds = 0
                    EventBus.getDefault().post(NetworkEvent())
                }
            }
            handler.postDelayed(this, 1000)
        }
    }

    fun start() {
        // Stopping first keeps a repeated start from running two chains of ticks.
        stop()
        lastBytes = -1
        slowSeconds = 0
        handler.postDelayed(tick, 1000)
    }

    fun stop() {
        handler.removeCallbacks(tick)
    }

    fun onDestroy() = stop()

    private companion object {
        const val SLOW_BYTES = 20 * 1024
        const val SLOW_SECONDS = 5
    }
}
