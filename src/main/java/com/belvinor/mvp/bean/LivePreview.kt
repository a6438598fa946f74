package com.belvinor.mvp.bean

/** A channel's programme guide, by day (yyyyMMdd). */
class LivePreview(var programs: LinkedHashMap<String, ArrayList<TvmaoYuGaoBean>>? = null)
