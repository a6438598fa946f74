package com.belvinor.mvp.bean

/** The popular channels, kept in MMKV under "live_rcm_hot". */
class RcmHotListBean(
    var listBean: ArrayList<RcmHotBean>? = null
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = JsonCreator(RcmHotListBean::class.java)
    }
}
