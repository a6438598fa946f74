package com.belvinor.mvp.bean

import android.os.Parcel
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelable, so this bean can travel in Intent or Bundle extras. The Parcelize compiler plugin
 * does not run in this build, so the members it would generate are written out.
 */
@Parcelize
data class HomeTipBean(
    var switch: Int,
    var cycle: Int,
    var title: String,
    var content: String,
    var confirmJump: String,
    var kfJump: String
): Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(switch)
        dest.writeInt(cycle)
        dest.writeString(title)
        dest.writeString(content)
        dest.writeString(confirmJump)
        dest.writeString(kfJump)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HomeTipBean> {
            override fun createFromParcel(source: Parcel) = HomeTipBean(
                source.readInt(), source.readInt(), source.readString() ?: "",
                source.readString() ?: "", source.readString() ?: "", source.readString() ?: ""
            )

            override fun newArray(size: Int) = arrayOfNulls<HomeTipBean>(size)
        }
    }
}
