package com.belvinor.mvp.bean

/**
 * The server's answer to every call: [status] 1 is success, [msg] tells why not, [data] is the
 * payload (absent for plain reports).
 */
class DataObject<T>(var status: Int = 0, var msg: String? = null, var data: T? = null)
