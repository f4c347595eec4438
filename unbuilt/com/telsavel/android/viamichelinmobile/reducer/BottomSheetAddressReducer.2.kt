package com.telsavel.android.viamichelinmobile.reducer

import com.garvetor.android.navigation.core.domain.graph.Summary
import com.telsavel.android.viamichelinmobile.ui.utils.TimeFormatter

/**
 * Empty string when the summary or its traffic time is missing.
 */
private fun formatItiDuration(summary: Summary?): String {
    return summary?.trafficTime?.toLong()?.let {
        TimeFormatter("min").formatSecondsToHoursAndMin(it)
    } ?: ""
}
