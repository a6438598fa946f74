package com.belvinor.eventbus

/** The recommendations are to be loaded again (after sign-in). */
class RecommendEvent
