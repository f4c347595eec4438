/*
 * Formats a duration given in seconds as a styled label. Under an hour it shows whole minutes and
 * the minute symbol; from an hour up it shows hours, the hour symbol and two-digit minutes, with
 * the hour symbol resized.
 */
package com.telsavel.android.viamichelinmobile.ui.utils.distance;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.ui.utils.LocalUtils;

public class DurationConverter {
    
    public SpannableString formatDuration(final Context p_context, final double p_nbSeconde, final float p_sizeUnity) {
        // Drops fractional seconds, then integer-divides by 60, so 119.9 s becomes 1 minute.
        long l_normalizeDuration = Double.valueOf(p_nbSeconde).longValue() / 60;
        
        final String l_durationUnityMinute = p_context.getString(R.string.symbol_minute);
        
        if (l_normalizeDuration < 60) {
            // Durations under 60 s show as 1 minute, never 0.
            if (l_normalizeDuration < 1) {
                l_normalizeDuration = 1;
            }
            
            if (l_normalizeDuration < 10) {
                return LocalUtils.formatValueUnity(String.valueOf(l_normalizeDuration), l_durationUnityMinute, p_sizeUnity);
            }
            return LocalUtils.formatValueUnity(String.valueOf(l_normalizeDuration), l_durationUnityMinute, p_sizeUnity);
        }
        
        // For example, 3725 s gives 62 minutes, which is 1 hour and 2 minutes.
        final long l_hours = l_normalizeDuration / 60;
        final long l_minutes = l_normalizeDuration % 60;
        
        final String l_durationUnityHour = p_context.getString(R.string.symbol_hour);
        String l_normalizedUnitySeconde = String.valueOf(l_minutes);
        
        // Pads to two digits, so 2 becomes "02", giving "1", the hour symbol, then "02".
        if (l_minutes < 10) {
            l_normalizedUnitySeconde = "0" + l_minutes;
        }
        
        final String l_duration = l_hours + l_durationUnityHour + l_normalizedUnitySeconde;
        final SpannableString l_result = new SpannableString(l_duration);
        
        // Only the first character of the hour symbol's first occurrence gets the relative size.
        l_result.setSpan(new RelativeSizeSpan(p_sizeUnity), l_duration.indexOf(l_durationUnityHour), l_duration.indexOf(l_durationUnityHour) + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return l_result;
    }
}
