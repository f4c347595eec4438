/*
 * Fills a gas-station row with the subtitle, the price for the preferred fuel tinted by price
 * level, the distance and the last-update date. bind hands the shared fields to the base holder
 * and then casts the item. Each optional label is shown or hidden explicitly, so a recycled view
 * never keeps the previous station's value. showPlaceHolder and cleanup hide only the subtype
 * label.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.model.PoiListItemBase
import com.telsavel.android.viamichelinmobile.model.PoiListItemGasStation
import com.telsavel.android.viamichelinmobile.model.getPrice
import com.telsavel.android.viamichelinmobile.model.getTextColor
import com.telsavel.android.viamichelinmobile.model.getUpdateDate

class PoiListHolderGasStation (private val convertView: View) : PoiListRecyclerViewAdapter.PoiListHolderBase(convertView) {

    private var gasStationType: TextView = convertView.findViewById(R.id.bottom_sheet_subtype)
    private var priceLabel: TextView = convertView.findViewById(R.id.price)
    var distanceLabel: TextView = convertView.findViewById(R.id.distance)
    private var lastUpdateDate: TextView = convertView.findViewById(R.id.date)
    override fun bind(
        poiListItemBase: PoiListItemBase, itemCLickListener: PoiListRecyclerViewAdapter.OnItemClickListener?, position: Int) {
        super.bind(poiListItemBase, itemCLickListener, position)
        val poiListItem = poiListItemBase as PoiListItemGasStation
        val constraintLayout = convertView as ConstraintLayout
        // Both helpers take the item's fuelPreference. A null result hides the matching label
        // below.
        val price = getPrice(poiListItem.prices, poiListItem.currency, poiListItem.fuelPreference)
        val updateDate = getUpdateDate(poiListItem.prices, poiListItem.fuelPreference)


        if (poiListItem.subTitle != null) {
            gasStationType.visibility = View.VISIBLE
            gasStationType.text = poiListItem.subTitle
        } else {
            // INVISIBLE keeps the label's space, whereas distance and date use GONE and collapse.
            gasStationType.visibility = View.INVISIBLE
        }

        if (price != null) {
            priceLabel.visibility = View.VISIBLE
            priceLabel.text = price
            if (poiListItem.priceLevel != null) {
                // getTextColor gives a color resource id, which is resolved against the view's
                // context. Without a price level the text falls back to black, so a recycled label
                // never keeps an older tint.
                priceLabel.setTextColor(ContextCompat.getColor(convertView.context, getTextColor(poiListItem.priceLevel)))
            } else {
                priceLabel.setTextColor(Color.BLACK)
            }

        } else {
            priceLabel.visibility = View.INVISIBLE
        }

        if(poiListItem.distance != null) {
            distanceLabel.visibility = View.VISIBLE
            distanceLabel.text = poiListItem.distance

        }
        else {
            distanceLabel.visibility = View.GONE
        }


        if (updateDate != null) {
            lastUpdateDate.visibility = View.VISIBLE
            lastUpdateDate.text = updateDate
        } else {
            lastUpdateDate.visibility = View.GONE
        }
    }

    /**
     * Price, distance and date keep their previous text until the next bind.
     */
    override fun showPlaceHolder() {
        super.showPlaceHolder()
        gasStationType.visibility = View.GONE
    }

    override fun cleanup() {
        gasStationType.visibility = View.GONE
    }

}
