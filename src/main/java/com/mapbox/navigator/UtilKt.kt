/*
 * Defines a one-kilometre box size constant, exposed to Java through UtilKt.
 */
@file:JvmName("UtilKt")

package com.mapbox.navigator

const val BOXSIZE_IN_KILOMETERS: Double = 1.0
