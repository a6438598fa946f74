package com.belvinor.mvp.bean

/** A signed-in user and their token. */
class LoginBean(
    var token: String? = null,
    var userId: String? = null,
    var nickName: String? = null,
    var avatar: String? = null
)
