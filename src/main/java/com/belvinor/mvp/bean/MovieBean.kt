package com.belvinor.mvp.bean

/** A film in a list, with the theme it is listed under. */
class MovieBean(var id: Int = 0, var name: String? = null, var verticallyImg: String? = null, var themeId: Int = 0)
