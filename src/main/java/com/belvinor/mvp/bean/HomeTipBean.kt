package com.belvinor.mvp.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code, so this bean can travel in Intent or Bundle extras.
 */
@Parcelize
data class HomeTipBean(
    var switch: Int,
    var cycle: Int,
    var title: String,
    var content: String,
    var confirmJump: String,
    var kfJump: String
): Parcelable
