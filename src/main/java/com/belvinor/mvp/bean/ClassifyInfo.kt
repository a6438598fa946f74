package com.belvinor.mvp.bean

/** One feedback choice offered in the player. */
class ClassifyInfo(var content: String? = null)
