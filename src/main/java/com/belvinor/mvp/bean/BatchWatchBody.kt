package com.belvinor.mvp.bean

/** The request body that reports stored watch records. */
class BatchWatchBody(var list: List<LiveWatchBean> = emptyList())
