package com.belvinor.mvp.bean

/** One episode of a film and the link that plays it. */
class Episode(var name: String? = null, var playLink: String? = null)
