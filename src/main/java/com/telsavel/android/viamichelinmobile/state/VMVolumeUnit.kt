/*
 * Volume units with their size in liters (US_GALLON is 3.785411784 L). fromValue maps a code back,
 * and any unknown code gives LITER.
 */
package com.telsavel.android.viamichelinmobile.state

enum class VMVolumeUnit constructor(val value: Int, val conversionValue: Double) {
    LITER(0, 1.0),
    US_GALLON(1, 3.785411784),
    UK_GALLON(2, 4.54609188);


    companion object {
        fun fromValue(value: Int): VMVolumeUnit {
            for (type in values()) {
                if (type.value == value) return type
            }
            return LITER
        }

    }
}
