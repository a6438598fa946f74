package com.belvinor.mvp.bean

/** A popular search: a channel (with its fileCode) or a plain keyword (name only). */
class HotSearchBean(
    var name: String? = null,
    var fileCode: String? = null,
    var televisionCode: String? = null,
    var classificationName: String? = null,
    var columnId: Int? = null
)
