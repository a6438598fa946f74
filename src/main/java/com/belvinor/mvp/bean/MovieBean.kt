package com.belvinor.mvp.bean

/** A film in a list. */
class MovieBean(var id: Int = 0, var name: String? = null, var verticallyImg: String? = null)
