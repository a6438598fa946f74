package com.belvinor.mvp.bean

/** Where a user's own channel lives: found online or typed in locally. */
enum class CustomTvType { ONLINE, LOCAL }
