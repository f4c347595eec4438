/*
 * Decides whether a stored timestamp is old enough by TimeMaster's clock, and holds two shared
 * date formats using the French locale.
 */
package com.lorveria.helper

import android.content.Context
import com.lorveria.helper.time.TimeMaster
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

object DateFormatHelper {

    @JvmField
    val dateTimeWithZoneFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZ", Locale.FRANCE)

    @JvmField
    val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE)

    /**
     * True when lastTime is more than interval old, or when a non-zero lastAttempt is more than
     * attemptInterval old.
     */
    @JvmStatic
    fun isIntervalElapsed(
        context: Context,
        lastTime: Long,
        interval: Long,
        lastAttempt: Long,
        attemptInterval: Long
    ): Boolean {
        val lastTimeElapsed = isElapsed(context, lastTime, interval)
        val lastAttemptElapsed =
            lastAttempt != 0L && isElapsed(context, lastAttempt, attemptInterval)
        return lastTimeElapsed || lastAttemptElapsed
    }

    private fun isElapsed(context: Context, lastTime: Long, interval: Long): Boolean {
        val now = TimeMaster.getCurrentTime(context)
        val difference = now - lastTime
        val result = difference > interval
        val infoText =
            "-> $result (${formatDuration(difference)}/${formatDuration(interval)})"
        LogManager.logInternal("DateFormatHelper", infoText, LogManager.Level.DEBUG)
        // A negative difference, meaning a stored time ahead of the clock, counts as elapsed.
        return if (difference < 0) {
            LogManager.logInternal("DateFormatHelper", "-> time < 0 -> return TRUE", LogManager.Level.DEBUG)
            true
        } else result
    }

    /**
     * Uses whole minutes only: 5,400,000 ms gives "1h30" and 45 minutes gives "45 min"; minutes
     * are not zero-padded.
     */
    private fun formatDuration(timeToConvert: Long): String {
        val timeInMinutes = TimeUnit.MILLISECONDS.toMinutes(timeToConvert)
        val hours: Long = timeInMinutes / 60
        val minutes: Long = timeInMinutes % 60
        return if (hours > 0) "${hours}h$minutes" else "$minutes min"
    }
}
