/*
 * Gives the display width in pixels from the context's display metrics.
 */
package com.qq.e.union.adapter.util

import android.content.Context

object PxUtils {
    fun getDeviceWidthInPixel(context: Context): Int = context.resources.displayMetrics.widthPixels
}
