package com.belvinor.mvp.bean

/** A channel found by a search, with what finds it in the channel data. */
class LiveSearchBean(
    var name: String? = null,
    var fileCode: String = "",
    var code: String = "",
    var classificationName: String? = null,
    var columnId: Int? = null
)
