/*
 * Three states for the POI refresh button: visible, hidden or animating.
 */
package com.telsavel.android.viamichelinmobile.state

enum class PoiRefreshButtonState {
    Visible,
    Invisible,
    IsAnimating
}
