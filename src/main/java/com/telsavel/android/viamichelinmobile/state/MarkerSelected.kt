package com.telsavel.android.viamichelinmobile.state

/**
 * Names which kind of map marker is selected, or None.
 */
enum class MarkerSelected {
    None,
    Poi,
    Address,
    Traffic
}
