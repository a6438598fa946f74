package com.belvinor.eventbus

/** The network is weak. */
class NetworkEvent
