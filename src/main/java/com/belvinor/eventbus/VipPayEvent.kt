package com.belvinor.eventbus

/** The membership state changed. */
class VipPayEvent
