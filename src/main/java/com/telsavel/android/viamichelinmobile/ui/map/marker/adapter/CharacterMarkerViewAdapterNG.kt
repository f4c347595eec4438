/*
 * Declares a class built from a Context that it does not store.
 */
package com.telsavel.android.viamichelinmobile.ui.map.marker.adapter

import android.content.Context

class CharacterMarkerViewAdapterNG(
        context: Context
)
