package com.lorveria.helper.time

import android.content.Context

internal class TimeMaster {

    companion object {
        /**
         * Get the current device time
         *
         * @return time in milliseconds
         */
        fun getCurrentTime(context: Context): Long {
            // Raw device clock; no stored offset is applied here.
            return TimeMasterUtils.now()
        }
    }
}
