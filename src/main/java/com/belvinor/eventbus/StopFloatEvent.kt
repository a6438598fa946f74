package com.belvinor.eventbus

/** The floating player window is to close. */
class StopFloatEvent
