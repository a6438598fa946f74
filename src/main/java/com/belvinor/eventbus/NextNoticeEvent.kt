package com.belvinor.eventbus

/** The programme guide should move on to the next programme. */
class NextNoticeEvent
