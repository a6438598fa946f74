package com.belvinor.eventbus

/** The patch ad before a live channel has shown, closed or started loading. */
class PatchEvent(val state: AdState)
