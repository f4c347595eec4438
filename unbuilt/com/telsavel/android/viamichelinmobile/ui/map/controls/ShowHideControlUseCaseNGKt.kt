@file:JvmName("ShowHideControlUseCaseNGKt")

package com.telsavel.android.viamichelinmobile.ui.map.controls

// Time without user interaction before the map controls turn transparent
internal const val HIDE_ZOOM_DELAY_IN_SECONDS = 3L
/**
 * Top-level, so an unqualified TAG in this package resolves here unless a closer declaration
 * shadows it.
 */
