package com.belvinor.mvp.bean

/** The channel played last; an id of null or 0 marks an entry to save again. */
class LastPlayTvModel(
    var id: Int? = null,
    var tvModel: TvModel? = null
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = JsonCreator(LastPlayTvModel::class.java)
    }
}
