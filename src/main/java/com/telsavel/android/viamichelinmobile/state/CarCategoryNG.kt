/*
 * Defines car categories keyed by a stored int, which convert from that int and to the navigation
 * library's CarCategory by matching names.
 */
package com.telsavel.android.viamichelinmobile.state

import com.garvetor.android.navigation.core.domain.option.CarCategory
import com.telsavel.android.viamichelinmobile.global.exhaustive

enum class CarCategoryNG(val value: Int) {
    HATCHBACK(0),
    COMPACT(1),
    FAMILY(2),
    SEDAN(3),
    LUXURY(4);

    /**
     * Returns the int code, so SEDAN prints as "3" and fromValue can parse it back.
     */
    override fun toString(): String {
        return value.toString()
    }

    companion object {
        /**
         * Unmatched codes fall back to COMPACT, so fromValue(9) returns COMPACT.
         */
        fun fromValue(category: Int): CarCategoryNG {
            for (conversion in CarCategoryNG.values()) {
                if (conversion.value == category) {
                    return conversion
                }
            }
            return COMPACT
        }
    }

    /**
     * Each constant maps to its same-named counterpart.
     */
    fun toNavigationCarCategory(): CarCategory  {
        return when (this) {
            CarCategoryNG.HATCHBACK -> CarCategory.HATCHBACK
            CarCategoryNG.COMPACT -> CarCategory.COMPACT
            CarCategoryNG.FAMILY -> CarCategory.FAMILY
            CarCategoryNG.SEDAN -> CarCategory.SEDAN
            CarCategoryNG.LUXURY -> CarCategory.LUXURY
        }.exhaustive
    }
}
