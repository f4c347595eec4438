/*
 * A single itinerary type, RECOMMENDED, with code 0 and name "michelin". fromValue returns it for
 * any code, since it is both the only match and the fallback.
 */
package com.telsavel.android.viamichelinmobile.state

enum class VMItineraryType constructor(
        val value: Int,
        val vmName: String
) {
    RECOMMENDED(0, "michelin");

    override fun toString(): String {
        return value.toString() + ""
    }

    companion object {
        fun fromValue(value: Int): VMItineraryType {
            for (type in values()) {
                if (type.value == value) {
                    return type
                }
            }
            return RECOMMENDED
        }
    }
}
