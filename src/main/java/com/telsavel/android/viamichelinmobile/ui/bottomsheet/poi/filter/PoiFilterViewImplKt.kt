/*
 * Debounce delay, in milliseconds, for the POI filter package.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.filter

const val DEBOUNCE_TIMER_MS: Long = 300
