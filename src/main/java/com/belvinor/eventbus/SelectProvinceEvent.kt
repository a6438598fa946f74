package com.belvinor.eventbus

/** The user wants to pick the province list fileCode of column columnId. */
class SelectProvinceEvent(val columnId: Int, val fileCode: String)
