package com.belvinor.eventbus

/** The ad switches are to be fetched again (after sign-in). */
class GetAdvStateEvent
