package com.belvinor.mvp.bean

/** A film with its episodes and the films recommended beside it. */
class MovieDetailBean(
    var name: String? = null,
    var source: String? = null,
    var totalNumStr: String? = null,
    var score: String? = null,
    var performer: String? = null,
    var description: String? = null,
    var themeNames: String = "",
    var releaseTime: String = "",
    var area: String? = null,
    var verticallyImg: String? = null,
    var episodes: List<Episode> = emptyList(),
    var recommendFilmLibraryList: List<MovieBean> = emptyList()
)
