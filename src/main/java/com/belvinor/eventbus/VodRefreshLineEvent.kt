package com.belvinor.eventbus

import com.belvinor.mvp.bean.Episode

/** Play the episode at index of the film's episode list. */
class VodRefreshLineEvent(val episodesBean: Episode?, val index: Int)
