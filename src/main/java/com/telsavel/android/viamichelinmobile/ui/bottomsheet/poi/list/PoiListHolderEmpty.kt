/*
 * Binds a row that has no type-specific views, passing null in place of the click listener to the
 * base holder and resetting nothing in cleanup.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list

import android.view.View
import com.telsavel.android.viamichelinmobile.model.PoiListItemBase

class PoiListHolderEmpty (private val convertView: View): PoiListRecyclerViewAdapter.PoiListHolderBase(convertView) {

    override fun bind(poiListItemBase: PoiListItemBase, itemCLickListener: PoiListRecyclerViewAdapter.OnItemClickListener?, position: Int) {
        super.bind(poiListItemBase, null, position)
    }

    override fun cleanup() {
    }

}
