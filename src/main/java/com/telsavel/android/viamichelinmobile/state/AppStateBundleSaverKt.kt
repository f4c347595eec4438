/*
 * Holds the Bundle key under which the app state parcel is saved and read back.
 */
@file:JvmName("AppStateBundleSaverKt")

package com.telsavel.android.viamichelinmobile.state

const val APPSTATE = "appstate"
