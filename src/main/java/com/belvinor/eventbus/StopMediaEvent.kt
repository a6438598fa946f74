package com.belvinor.eventbus

/** Other playback is to stop. */
class StopMediaEvent
