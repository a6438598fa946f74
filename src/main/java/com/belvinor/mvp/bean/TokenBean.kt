package com.belvinor.mvp.bean

/** A fresh login token. */
class TokenBean(var token: String? = null)
