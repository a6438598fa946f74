package com.belvinor.mvp.bean

/** A channel's copyright notice and the span (seconds) it applies in, kept in MMKV per channel code. */
class CopyRightBean(
    var code: String = "",
    var startTime: Long = 0,
    var endTime: Long = 0,
    var content: String = ""
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = JsonCreator(CopyRightBean::class.java)
    }
}
