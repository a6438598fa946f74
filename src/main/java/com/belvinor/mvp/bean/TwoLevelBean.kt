package com.belvinor.mvp.bean

/** A second-level group of a column (a province, say); copyrightStatus 1 = not shown there. */
class TwoLevelBean(
    var id: Int? = null,
    var name: String = "",
    var copyrightStatus: Int = 0
)
