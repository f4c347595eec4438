/*
 * Parcelable list of path segments; the Any vararg stores each argument's toString(), and
 * toString() joins segments with "/", e.g. "a/b".
 */
package com.garvetor.android.reduxrouter

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Route(val components: List<String>) : Parcelable {
    constructor(vararg name: String) : this(name.asList())
    constructor(vararg name: Any) : this(name.asList().map { it.toString() })

    override fun toString(): String {
        return components.joinToString("/")
    }
}
