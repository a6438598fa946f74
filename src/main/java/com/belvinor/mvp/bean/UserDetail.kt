package com.belvinor.mvp.bean

/** The signed-in user as the server knows them. */
class UserDetail(var userId: String? = null, var nickName: String? = null, var avatar: String? = null)
