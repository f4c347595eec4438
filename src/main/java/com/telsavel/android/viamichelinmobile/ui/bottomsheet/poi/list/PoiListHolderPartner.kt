/*
 * Binds a partner row. The book button shows the item's callToAction, is enabled, and forwards
 * clicks with the item to onBookClick.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list

import android.view.View
import android.widget.TextView
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.model.PoiListItemBase
import com.telsavel.android.viamichelinmobile.model.PoiListItemPartner

class PoiListHolderPartner (private val convertView: View):
        PoiListRecyclerViewAdapter.PoiListHolderBase(convertView) {

    /**
     * Looked up on each bind, so it stays null until the first bind.
     */
    private var bookBtn: TextView? = null

    override fun bind(
        poiListItemBase: PoiListItemBase, itemCLickListener: PoiListRecyclerViewAdapter.OnItemClickListener?, position: Int){

        super.bind(poiListItemBase, itemCLickListener, position)
        val poiListItemPartner = poiListItemBase as PoiListItemPartner

        bookBtn = convertView.findViewById(R.id.bookBtn)
        bookBtn?.text = poiListItemPartner.callToAction
        bookBtn?.isEnabled = true
        bookBtn?.setOnClickListener{ itemCLickListener?.onBookClick(poiListItemBase)}
    }

    override fun cleanup() {

    }
}
