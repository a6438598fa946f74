package com.belvinor.mvp.bean

/** One API host the app may use. */
class UrlBean(var url: String? = null)
