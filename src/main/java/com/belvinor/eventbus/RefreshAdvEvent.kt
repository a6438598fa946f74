package com.belvinor.eventbus

/** The ad switches changed; screens show or hide their ads again. */
class RefreshAdvEvent
