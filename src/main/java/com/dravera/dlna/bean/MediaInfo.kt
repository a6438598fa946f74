package com.dravera.dlna.bean

/** What a projection plays: its kind (mediaType 2: video), an id and its address. */
class MediaInfo {
    var mediaType: Int = 0
    var mediaId: String? = null
    var uri: String? = null
}
