package com.belvinor.mvp.bean

/** A channel that the user may add to their own list, with the server's ids for it. */
class OnlineCustomBean(
    var id: Int = 0,
    var name: String? = null,
    var televisionName: String = "",
    var classificationId: Int = 0,
    var classificationName: String = "",
    var columnId: Int = 0,
    var fileCode: String = "",
    var televisionId: Int = 0,
    var televisionCode: String = "",
    var userTelevisionId: Int = 0
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = JsonCreator(OnlineCustomBean::class.java)
    }
}
