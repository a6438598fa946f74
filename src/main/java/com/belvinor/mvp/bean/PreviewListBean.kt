package com.belvinor.mvp.bean

/** The programmes now on air, kept in MMKV under "current_preView". */
class PreviewListBean(
    var previews: ArrayList<PreviewBean>? = null
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = JsonCreator(PreviewListBean::class.java)
    }
}
