/*
 * Immutable value pairing a POI type with whether its button is checked.
 */
package com.telsavel.android.viamichelinmobile.ui.morepoicategories

import com.telsavel.android.viamichelinmobile.state.PoiTypeNG

data class MorePoiCategoriesButtonClick(
        val checked: Boolean,
        val poiType: PoiTypeNG
)
