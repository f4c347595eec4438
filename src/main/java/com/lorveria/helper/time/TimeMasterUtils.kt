/*
 * Measures how far the device clock is from a supplied reference time and saves that offset
 * through a TimeOffsetStore. A large offset is stored as is, while a smaller one is replaced by 1.
 * Both now and the store are parameters, so callers can pass their own values.
 */
package com.lorveria.helper.time

import android.content.Context
import com.lorveria.helper.LogManager
import java.util.concurrent.TimeUnit
import kotlin.math.abs

internal object TimeMasterUtils {
    private const val TAG = "TimeMasterUtils"
    private const val MAX_OFFSET = 5000L

    fun syncTimeOffset(context: Context, realTime: Long, now: Long = now(),
                       store: TimeOffsetStore = PreferencesTimeStore) {

        // A positive offset means the device clock is ahead; for example, now 1,000,000 and
        // realTime 994,000 give 6000 ms.
        val offset = now - realTime

        if (!isWithinLimit(offset)) {
            LogManager.debug(TAG, "A new time offset is set: $offset ms")
            store.storeOffset(context, offset)
        } else {
            storeDefaultOffset(context, store)
        }
    }

    fun now() = System.currentTimeMillis()

    // maxOffset is given in seconds, currentOffset in milliseconds
    private fun isWithinLimit(currentOffset: Long, maxOffset: Long = MAX_OFFSET): Boolean {
        // MAX_OFFSET is read as seconds, so the limit is 5,000,000 ms. The comparison is strict,
        // so an offset of exactly 5,000,000 is stored.
        return abs(currentOffset) < TimeUnit.SECONDS.toMillis(maxOffset)
    }

    private fun storeDefaultOffset(context: Context, store: TimeOffsetStore) {
        // 1 is saved in place of the small offset and logged as no time offset.
        store.storeOffset(context, 1L)
        LogManager.debug(TAG, "No Time offset")
    }
}
