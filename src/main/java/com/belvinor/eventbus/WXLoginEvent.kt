package com.belvinor.eventbus

/** The answer of WeChat to a sign-in request. */
class WXLoginEvent(val code: String?, val state: String?, val lang: String?, val country: String?)
