/*
 * Formats a duration in seconds as hours and minutes, or, below one hour, as minutes followed by a
 * symbol the caller supplies.
 */
package com.garvetor.android.navigation.ui.utils;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class TimeFormatter {

    private String symbolOfMinute = "min";

    public TimeFormatter(String symbolOfMinute) {
        this.symbolOfMinute = symbolOfMinute;
    }

    public String formatSecondsToHoursAndMin(long seconds) {
        String formattedTime;

        // For example, 3725 s gives "1h02"; leftover seconds are dropped, not rounded.
        if (seconds >= 3600) {
            formattedTime = String.format(Locale.getDefault(), "%dh%02d",
                    getHoursFromSeconds(seconds),
                    getRemainingMinutesFromSeconds(seconds));
        } else {
            // UTC so that the minute field is not shifted by the device's time zone offset
            Calendar duration = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            duration.setTimeInMillis(getMilliSeconds(seconds));
            // %tM prints the two-digit minute of the hour, so 125 s gives "02 min" and anything
            // under 60 s gives "00 min".
            formattedTime = String.format(Locale.getDefault(), "%tM %s",
                    duration,
                    symbolOfMinute);
        }
        return formattedTime;
    }

    private long getHoursFromSeconds(long seconds) {
        return seconds / 3600;
    }

    private long getRemainingMinutesFromSeconds(long seconds) {
        return ((seconds % 3600) / 60);
    }

    private long getMilliSeconds(long seconds) {
        return seconds * 1000;
    }


}
