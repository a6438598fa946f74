package com.belvinor.dataReport

import android.content.Context
import android.content.pm.PackageManager
import com.tendcloud.tenddata.TalkingDataSDK

/**
 * The screens' events, reported to TalkingData: the page (className) is the event id, and what
 * happened on it is a parameter named by its category.
 */
object TD {

    fun report(context: Context, category: String, action: String, className: String) =
        TalkingDataSDK.onEvent(context, className, 0.0, hashMapOf<String, Any>(category to action))

    /** A control of the player in portrait. */
    fun reportTdVertical(context: Context, className: String, action: String) = report(context, "竖屏", action, className)

    /** A control of the player in landscape. */
    fun reportTdHorizontal(context: Context, className: String, action: String) = report(context, "横屏", action, className)

    /** A channel of a column was watched. */
    fun reportChannelClick(context: Context, columnName: String?, action: String) =
        TalkingDataSDK.onEvent(context, "频道点击", 0.0, hashMapOf<String, Any>(columnName.orEmpty() to action))

    /** The answer to the phone-state permission request. */
    fun reportPhonePermission(context: Context, grantResult: Int) =
        TalkingDataSDK.onEvent(context, "电话权限", 0.0,
            hashMapOf<String, Any>("结果" to if (grantResult == PackageManager.PERMISSION_GRANTED) "允许" else "拒绝"))
}
