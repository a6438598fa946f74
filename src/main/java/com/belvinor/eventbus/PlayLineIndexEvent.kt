package com.belvinor.eventbus

/** The player switched to another source line. */
class PlayLineIndexEvent
