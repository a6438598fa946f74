package com.belvinor.mvp.bean

/** One programme in a channel's guide. */
class TvmaoYuGaoBean(var name: String? = null, var startTime: String? = null, var endTime: String? = null)
