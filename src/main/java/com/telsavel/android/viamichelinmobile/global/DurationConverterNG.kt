package com.telsavel.android.viamichelinmobile.global

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import com.telsavel.android.viamichelinmobile.R

class DurationConverterNG {

    /**
     * Format a duration from seconds
     * @param secondes : double, to convert
     * @param percentSize : float, relative size applied to the unit symbol in the spannableString
     * @return SpannableString with the unit symbol resized by percentSize
     */
    fun formatDuration(context : Context, secondes: Double, percentSize: Float): SpannableString {
        // Seconds are truncated to whole minutes; anything under a minute is shown as 1.
        var minutes = secondes.toLong() / 60
        val symbolMinute = context.getString(R.string.symbol_minute)

        if (minutes < 60) {
            if(minutes < 1){
                minutes = 1
            }

            return if (minutes<10) LocalUtilsNG.formatValueUnity(minutes.toString(), symbolMinute, percentSize)
                    else LocalUtilsNG.formatValueUnity(minutes.toString(), symbolMinute, percentSize)
        }

        val hours = minutes/60
        val restMinutes = minutes%60
        val symbolHour = context.getString(R.string.symbol_hour)

        // Example: 3725 s gives 62 minutes, so hours 1 and restMinutes 2, rendered as 1, the hour
        // symbol, then 02.
        val result= "$hours$symbolHour" + if (restMinutes<10) "0$restMinutes" else "$restMinutes"
        val spannableResult = SpannableString(result)
        // The span covers only the first character of the hour symbol.
        spannableResult.setSpan(RelativeSizeSpan(percentSize), result.indexOf(symbolHour), result.indexOf(symbolHour) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableResult
    }

}
