/*
 * One labelled row for the debug screen; the value may be null.
 */
package com.telsavel.android.viamichelinmobile.activities

data class DebugInfo(val title: String, val value: Any?)
