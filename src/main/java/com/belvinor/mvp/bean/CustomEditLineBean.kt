package com.belvinor.mvp.bean

/** A line added to a user's own channel; text is what the list shows. */
data class CustomEditLineBean(
    val localSource: String?,
    val onlineSource: TelevisionSource?,
    val text: String? = localSource,
    val type: CustomTvType
)
