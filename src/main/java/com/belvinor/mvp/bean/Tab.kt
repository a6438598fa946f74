package com.belvinor.mvp.bean

/** One home tab: its code (television, film_library, ...), title, page link and icon. */
class Tab(
    var code: String? = null,
    var name: String? = null,
    var jumpUrl: String? = null,
    var icon: String? = null
)
