/*
 * Turns two epoch-millisecond bounds into Calendars in a French locale, treating 0 as a missing
 * bound.
 */
package com.lorveria.geodata.model;

import java.util.Calendar;
import java.util.Locale;

public class DateRange {

    private Calendar startDate = null;
    private Calendar endDate = null;

    public DateRange(long start, long end) {
        Locale locale = new Locale("fr", "FR");

        if (start != 0) {
            startDate = Calendar.getInstance(locale);
            startDate.setTimeInMillis(start);
        }
        if (end != 0) {
            endDate = Calendar.getInstance(locale);
            endDate.setTimeInMillis(end);
        }

        // With one bound at 0, both fields share the same Calendar instance, so changing one
        // changes the other. With both at 0, both getters return null.
        if (startDate == null)
            startDate = endDate;
        if (endDate == null)
            endDate = startDate;
    }

    public Calendar getEndDate() {
        return endDate;
    }

    public Calendar getStartDate() {
        return startDate;
    }
}
