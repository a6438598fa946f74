package com.belvinor.mvp.bean

/** The banners, kept in MMKV under "live_rcm_banner". */
class RcmBannerListBean(
    var listBean: ArrayList<RcmBannerBean>? = null
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = JsonCreator(RcmBannerListBean::class.java)
    }
}
