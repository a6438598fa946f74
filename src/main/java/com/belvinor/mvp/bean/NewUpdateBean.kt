package com.belvinor.mvp.bean

/**
 * The newest app version. forceUpdateState: 1 must update, 2 may be ignored, 3 silent.
 */
class NewUpdateBean(
    var versionNo: Int = 0,
    var versionName: String? = null,
    var forceUpdateState: Int = 0,
    var content: String? = null,
    var url: String? = null
)
