/*
 * Runs a block only when all two or three arguments are non-null, discarding its result;
 * exhaustive returns its receiver unchanged.
 */
package com.telsavel.android.viamichelinmobile.global

inline fun <A, B, R> ifNotNull(a: A?, b: B?, code: (A, B) -> R) {
    if (a != null && b != null)
        code(a, b)
}

inline fun <A, B, C, R> ifNotNull(a: A?, b: B?, c: C?, code: (A, B, C) -> R) {
    if (a != null && b != null && c != null)
        code(a, b, c)
}

val <T> T.exhaustive: T
    get() = this
