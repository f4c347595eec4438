/*
 * Formats a duration in seconds either as whole minutes or, from one hour on, as hours followed by
 * two-digit minutes. It returns either resized styled text or a bare number string.
 */
package com.garvetor.android.navigation.ui.utils.distance;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.garvetor.android.navigation.ui.R;
import com.garvetor.android.navigation.ui.utils.LocalUtils;

public class DurationConverter {

    // ------------------
    // Methods
    // ------------------
    public SpannableString formatDuration(Context context, double secondes, float percentSize) {
        SpannableString value;
        // The cast truncates fractions before dividing, so 119.9 s becomes 1 minute.
        long minutes = ((long) secondes) / 60;

        String symboleMin = context.getString(R.string.symbol_minute);

        if (minutes < 60) {
            // Anything under one minute, negatives included, is shown as 1.
            if (minutes < 1) {
                minutes = 1;
            }
            if (minutes < 10) {
                value = LocalUtils.formatValueUnity(String.valueOf(minutes), symboleMin, percentSize);
            } else {
                value = LocalUtils.formatValueUnity(String.valueOf(minutes), symboleMin, percentSize);
            }
        } else {
            // For example, 3725 s is 62 minutes, which gives 1 hour and 2 minutes, rendered as 1,
            // the hour symbol, then 02.
            long hour = minutes / 60;
            minutes = minutes % 60;

            String symboleHour = context.getString(R.string.symbol_hour);
            String hvalue = hour + symboleHour;
            String valueResult = hvalue + (minutes < 10 ? "0" + minutes : String.valueOf(minutes));
            value = new SpannableString(valueResult);
            // Only the single character at the first occurrence of the hour symbol is scaled by
            // percentSize.
            value.setSpan(new RelativeSizeSpan(percentSize), valueResult.indexOf(symboleHour), valueResult.indexOf(symboleHour) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return value;
    }

    public String formatDurationValue(double secondes) {
        String value = "";
        long minutes = ((long) secondes) / 60;

        // Durations of an hour or more leave the empty string.
        if (minutes < 60) {
            if (minutes < 1) {
                minutes = 1;
            }
            value = String.valueOf(minutes);
        }

        return value;
    }

}
