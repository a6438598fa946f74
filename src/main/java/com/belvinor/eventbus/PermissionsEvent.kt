package com.belvinor.eventbus

/** The result of a permission request, handed on from the screen that received it. */
class PermissionsEvent(val requestCode: Int, val permissions: Array<String>, val grantResults: IntArray)
