package com.lorveria.geodata.visits

import com.lorveria.geodata.model.DateRange
import java.util.Calendar

/*
 * Time rules of the visit filters (FilterUtils2): on which days and at which hours a visit took
 * place.
 */

/**
 * Null when neither time is known.
 */
internal fun createTimePeriod(arrival: Long, departure: Long): DateRange? =
    if (arrival == 0L && departure == 0L) null else DateRange(arrival, departure)

internal fun isSameDay(dateRange: DateRange): Boolean =
    dateRange.startDate.get(Calendar.YEAR) == dateRange.endDate.get(Calendar.YEAR) &&
        dateRange.startDate.get(Calendar.DAY_OF_YEAR) == dateRange.endDate.get(Calendar.DAY_OF_YEAR)

/**
 * Both dates fall on days from firstDay to lastDay (Calendar.SUNDAY = 1 … SATURDAY = 7).
 */
internal fun isWithinDaysOfWeek(start: Calendar, end: Calendar, firstDay: Int, lastDay: Int): Boolean =
    start.get(Calendar.DAY_OF_WEEK) in firstDay..lastDay && end.get(Calendar.DAY_OF_WEEK) in firstDay..lastDay

/**
 * The visit starts at or after hour min and ends before hour max.
 */
internal fun isWithinHourRange(start: Calendar, end: Calendar, min: Int, max: Int): Boolean =
    start.get(Calendar.HOUR_OF_DAY) >= min && end.get(Calendar.HOUR_OF_DAY) < max

/**
 * The visit starts between startMin and startMax and ends between endMin and endMax (hours,
 * bounds included).
 */
internal fun isWithinHourWindow(start: Calendar, end: Calendar, startMin: Int, startMax: Int, endMin: Int, endMax: Int): Boolean =
    start.get(Calendar.HOUR_OF_DAY) in startMin..startMax && end.get(Calendar.HOUR_OF_DAY) in endMin..endMax
