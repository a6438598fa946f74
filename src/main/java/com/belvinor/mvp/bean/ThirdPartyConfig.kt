package com.belvinor.mvp.bean

/** What a QQ or WeChat login request needs. */
class ThirdPartyConfig(var scope: String? = null, var state: String? = null)
