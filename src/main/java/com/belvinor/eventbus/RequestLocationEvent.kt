package com.belvinor.eventbus

/** Locate the user to pick the province list fileCode of column columnId, asking for the permission first if requestPermission. */
class RequestLocationEvent(val requestPermission: Boolean, val columnId: Int, val fileCode: String, val requestCode: Int)
