package com.belvinor.mvp.bean

/**
 * A row of the reservation list: a day header (date only) or a reserved programme (title and
 * start time in ms).
 */
class CalendarData(var date: String? = null, var title: String? = null, var timeStamp: Long = 0)
