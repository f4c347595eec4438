package com.telsavel.android.viamichelinmobile.ui.morepoicategories

import android.graphics.drawable.Drawable
import com.telsavel.android.viamichelinmobile.ui.divider.DividerDecorator

/**
 * Divider between the rows of the POI categories dialog.
 */
class DividerMorePoiDecorator(divider: Drawable) : DividerDecorator(divider)
