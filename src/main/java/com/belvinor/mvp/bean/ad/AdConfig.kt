package com.belvinor.mvp.bean.ad

/** The app's own ad for a slot: the image shown and where a tap leads. */
class AdConfig(var image: String? = null, var jumpUrl: String = "")
