package com.belvinor.mvp.bean

/** A resolved stream: the url to play and the headers to send with it. */
class PareserBean {
    var playUrl: String = ""
    var headers: HashMap<String, String> = HashMap()
}
