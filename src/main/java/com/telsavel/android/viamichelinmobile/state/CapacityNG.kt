/*
 * Defines volume units keyed by a stored int, each with its size in litres.
 */
package com.telsavel.android.viamichelinmobile.state

enum class CapacityNG(val value: Int, val conversionValue: Double) {
    LITER(0, 1.0),
    US_GALLON(1, 3.785411784), //L
    UK_GALLON(2, 4.546091880); //L

    companion object {
        /**
         * Unknown values fall back to LITER, so fromValue(7) returns LITER.
         */
        fun fromValue(value: Int): CapacityNG {
            for (capacity in CapacityNG.values()) {
                if (capacity.value == value) {
                    return capacity
                }
            }
            return LITER
        }
    }
}
