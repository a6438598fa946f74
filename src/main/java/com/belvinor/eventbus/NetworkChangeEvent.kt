package com.belvinor.eventbus

/** The network changed; isWifi tells whether it is Wi-Fi now. */
class NetworkChangeEvent(val isWifi: Boolean)
