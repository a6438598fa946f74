package com.belvinor.mvp.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * A bean that the server sends as JSON and the app keeps in MMKV or passes in extras: it is
 * parcelled as that same JSON text. Each subclass declares `CREATOR = JsonCreator(ItsClass)`.
 */
abstract class JsonParcelable : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    override fun describeContents() = 0
}

/** Reads back a [JsonParcelable] of the given class. */
class JsonCreator<T>(private val type: Class<T>) : Parcelable.Creator<T> {
    override fun createFromParcel(source: Parcel): T = Gson().fromJson(source.readString(), type)

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int) = java.lang.reflect.Array.newInstance(type, size) as Array<T>
}
