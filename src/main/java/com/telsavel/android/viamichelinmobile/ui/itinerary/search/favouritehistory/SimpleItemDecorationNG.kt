package com.telsavel.android.viamichelinmobile.ui.itinerary.search.favouritehistory

import android.content.Context
import com.telsavel.android.viamichelinmobile.itinerary.history.ui.SimpleItemDecoration

/**
 * The divider of the favourite and history itinerary lists.
 */
class SimpleItemDecorationNG(context: Context?) : SimpleItemDecoration(context)
