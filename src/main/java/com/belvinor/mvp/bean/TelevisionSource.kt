package com.belvinor.mvp.bean

/**
 * One playable line of a channel, as the server lists it and as a custom channel stores it.
 */
data class TelevisionSource(var name: String?, var url: String)
