package com.belvinor.eventbus

/** The film watch history changed. */
class VodHistoryEvent
