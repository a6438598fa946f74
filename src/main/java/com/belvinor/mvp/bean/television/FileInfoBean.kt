package com.belvinor.mvp.bean.television

import com.belvinor.mvp.bean.JsonCreator
import com.belvinor.mvp.bean.JsonParcelable

/**
 * A channel-data file (a zip named by its column file code), where to fetch it and its version;
 * kept in MMKV under "television_" + code.
 */
class FileInfoBean(var code: String = "", var url: String = "", var versionNo: Int = 0) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = JsonCreator(FileInfoBean::class.java)
    }
}
