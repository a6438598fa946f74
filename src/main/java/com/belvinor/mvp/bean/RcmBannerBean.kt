package com.belvinor.mvp.bean

/** A banner on the recommended page: a tab to open (tabId), a channel or group, or a link. */
class RcmBannerBean(
    var tabId: Int? = null,
    var name: String? = null,
    var image: String? = null,
    var url: String? = null,
    var sourceUrl: String? = null,
    var columnId: Int? = null,
    var classificationId: Int? = null,
    var classificationName: String? = null,
    var televisionId: Int? = null,
    var televisionCode: String? = null,
    var fileCode: String? = null
)
