/*
 * Compares nullable doubles with an absolute tolerance: two non-null values are equal within
 * 0.000001, e.g. 1.0 and 1.0000005. Otherwise they are equal only when both are null.
 */
package com.telsavel.android.viamichelinmobile.global

const val DOUBLE_PRECISION = 0.000001

fun doubleAreEquals(d1: Double?, d2: Double?): Boolean {
    return if (d1 != null && d2 != null) {
        Math.abs(d1 - d2) <= DOUBLE_PRECISION
    } else {
        d1 == d2
    }
}

infix fun Double.similarTo(other: Double): Boolean {
    return doubleAreEquals(this, other)
}
