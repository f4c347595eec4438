/*
 * Turns an estimated time, taken as seconds and divided by 60, into display text and its parts.
 * Below one hour the text is the minute count and the minute symbol, with a floor of one minute.
 * From one hour up the text is hours with the hour symbol, then the minutes padded to two digits.
 */
package com.telsavel.android.viamichelinmobile.ui.common.business;

import android.content.Context;

import com.telsavel.android.viamichelinmobile.R;

public class RemainingTimeObject {

    public RemainingTimeType remainingTimeType;
    public String remainingTimeValue;

    public String symbolMinutes;
    public String symbolHour;

    public long hours;
    public long minutes;
    /**
     * Set only in the one-hour-or-more branch; below an hour it stays null and hours stays 0.
     */
    public String minutesValue;


    public RemainingTimeObject(Context context, double estimatedTime) {

        symbolMinutes = context.getString(R.string.symbol_minute);
        symbolHour = context.getString(R.string.symbol_hour);

        minutes = ((long) estimatedTime) / 60;

        if (minutes < 60) {

            remainingTimeType = RemainingTimeType.LESS_THAN_AN_HOUR;
            minutes = minutes < 1 ? 1 : minutes;
            remainingTimeValue = minutes + " " + symbolMinutes;
        }
        else {

            remainingTimeType = RemainingTimeType.MORE_THAN_AN_HOUR;
            // Example: 4380 s gives 73 minutes, so hours is 1 and minutes is 13, and the value is
            // "1", the hour symbol, a space, then "13".
            hours = minutes / 60;
            minutes = minutes % 60;
            String remainingHours = hours + symbolHour;

            // prepend a 0 in front of minutes lower than 10
            if (minutes < 10)
                minutesValue = "0" + minutes;
            else
                minutesValue = String.valueOf(minutes);

            remainingTimeValue = remainingHours + " " + minutesValue;
        }
    }
}
