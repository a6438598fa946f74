package com.belvinor.mvp.bean

/** A live column (a top tab of the live page) and the file code of its channel list. */
class LiveBean(
    var id: Int = 0,
    var name: String? = null,
    var fileCode: String? = null,
    var classificationStatus: Int = 0,
    var copyrightStatus: Int = 0,
    var copyrightContent: String? = null
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = JsonCreator(LiveBean::class.java)
    }
}
