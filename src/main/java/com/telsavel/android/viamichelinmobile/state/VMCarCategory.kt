/*
 * Car categories stored as integer codes. toString gives the code as text (FAMILY gives "2").
 * fromValue maps a code back, and any unknown code gives COMPACT, not the first entry.
 */
package com.telsavel.android.viamichelinmobile.state

enum class VMCarCategory constructor(val value: Int) {
    HATCHBACK(0),
    COMPACT(1),
    FAMILY(2),
    SEDAN(3),
    LUXURY(4),;

    override fun toString(): String {
        return value.toString() + ""
    }

    companion object {

        fun fromValue(category: Int): VMCarCategory {
            for (carCategory in values()) {
                if (carCategory.value == category) {
                    return carCategory
                }
            }
            return COMPACT
        }
    }
}
