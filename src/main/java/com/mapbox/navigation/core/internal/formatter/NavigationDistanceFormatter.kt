package com.mapbox.navigation.core.internal.formatter

import android.content.Context
import com.mapbox.navigation.base.formatter.DistanceFormatter
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Writes distances in metric ("450 m", "12.3 km") or imperial ("500 ft", "7.6 mi") units: small
 * distances in the small unit, rounded to 50 m or 50 ft, the others with one decimal below 10 and
 * none above.
 */
class NavigationDistanceFormatter private constructor(
    private val locale: Locale,
    private val unitType: String,
) : DistanceFormatter {

    override fun formatDistance(distance: Double): String {
        return if (unitType == IMPERIAL) {
            val miles = distance / METRES_PER_MILE
            if (miles < 0.1) "${roundTo50(distance * FEET_PER_METRE)} ft" else "${large(miles)} mi"
        } else {
            if (distance < 1000) "${roundTo50(distance)} m" else "${large(distance / 1000)} km"
        }
    }

    private fun roundTo50(value: Double): Int = (value / 50).roundToInt() * 50

    private fun large(value: Double): String =
        if (value < 10) String.format(locale, "%.1f", value) else value.roundToInt().toString()

    class Builder(private val context: Context) {
        private var unitType = METRIC

        /**
         * "metric" or "imperial".
         */
        fun unitType(unitType: String): Builder = apply { this.unitType = unitType }

        fun build(): NavigationDistanceFormatter {
            val locales = context.resources.configuration.locales
            return NavigationDistanceFormatter(if (locales.isEmpty) Locale.getDefault() else locales[0], unitType)
        }
    }

    companion object {
        const val METRIC = "metric"
        const val IMPERIAL = "imperial"
        private const val METRES_PER_MILE = 1609.344
        private const val FEET_PER_METRE = 3.28084
    }
}
