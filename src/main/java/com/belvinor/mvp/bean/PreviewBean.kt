package com.belvinor.mvp.bean

/** The programme now on air on one channel. */
class PreviewBean(
    var televisionCode: String? = null,
    var name: String? = null,
    var startTime: String? = null,
    var endTime: String? = null
)
