package com.belvinor.eventbus

/** The short-video SDK finished starting, successfully or not. */
class DPInitEvent(val isSuccess: Boolean)
