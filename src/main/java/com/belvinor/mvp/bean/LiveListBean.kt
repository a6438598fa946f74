package com.belvinor.mvp.bean

/** The live columns, kept in MMKV. */
class LiveListBean(
    var liveBeans: ArrayList<LiveBean>? = null
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = JsonCreator(LiveListBean::class.java)
    }
}
