package com.belvinor.mvp.bean

import java.io.Serializable

/** A page for the built-in browser: its title and url. */
class CommonJumpBean : Serializable {
    var name: String? = null
    var url: String? = null
}
