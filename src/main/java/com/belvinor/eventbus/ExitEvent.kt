package com.belvinor.eventbus

/** The user was signed out. */
class ExitEvent
