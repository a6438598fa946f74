package com.belvinor.eventbus

/** The user chose the province name for the local channels. */
class ProvinceUpdate(val name: String)
