package com.belvinor.mvp.bean

/** The blocked spans, kept in MMKV under "local_program_blacklist". */
class TelevisionBlackListBean(
    var dataList: List<TelevisionBlack>? = null
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = JsonCreator(TelevisionBlackListBean::class.java)
    }
}
