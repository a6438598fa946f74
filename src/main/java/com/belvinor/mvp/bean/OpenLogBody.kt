package com.belvinor.mvp.bean

/** The request body that reports stored app sessions. */
class OpenLogBody(var list: List<OpenLogBean> = emptyList())
