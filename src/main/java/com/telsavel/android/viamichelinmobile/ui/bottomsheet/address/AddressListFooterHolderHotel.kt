/*
 * Footer row of the hotel address list; it holds no views or image loads, so cleanup has nothing
 * to release.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.address

import android.view.View
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list.PoiListRecyclerViewAdapter

class AddressListFooterHolderHotel(convertView: View) : PoiListRecyclerViewAdapter.PoiListHolderBase(convertView)
{
    override fun cleanup()
    {
        // Nothing to do.
    }
}
