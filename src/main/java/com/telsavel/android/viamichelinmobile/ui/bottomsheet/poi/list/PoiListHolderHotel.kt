/*
 * Fills a hotel row with stars, the guide badge, reviews, a starting price, a photo loaded through
 * Picasso, and a book button that forwards to onBookClick. bind only turns on the parts that the
 * item has. showPlaceHolder and cleanup turn them back off, so a recycled row does not show the
 * previous hotel's stars or price. cleanup also cancels a pending photo load, and showPlaceHolder
 * shows the placeholder image directly.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list

import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.model.PoiListItemBase
import com.telsavel.android.viamichelinmobile.model.PoiListItemHotel

class PoiListHolderHotel (private val convertView: View): PoiListRecyclerViewAdapter.PoiListHolderBase(convertView) {

    private var photoImg: ImageView = convertView.findViewById(R.id.photo)
    private var rakingStars: ImageView = convertView.findViewById(R.id.bottom_sheet_rating_hotel)
    private var guideMichelin: TextView = convertView.findViewById(R.id.bottom_sheet_rating_hotel_guide)
    private var titleTxt: TextView = convertView.findViewById(R.id.titleTxt)
    private var priceTxt: TextView= convertView.findViewById(R.id.priceTxt)
    private var fromTxt: TextView= convertView.findViewById(R.id.fromTxt)
    private var toTxt: TextView= convertView.findViewById(R.id.toTxt)
    private var reviewTxt: TextView = convertView.findViewById(R.id.reviewTxt)
    private var bookBtn: TextView = convertView.findViewById(R.id.bookBtn)


    override fun bind(
        poiListItemBase: PoiListItemBase,
        itemCLickListener: PoiListRecyclerViewAdapter.OnItemClickListener?,
        position: Int
    ) {
       super.bind(poiListItemBase, itemCLickListener, position)
        val poiListItem = poiListItemBase as PoiListItemHotel

        // Re-enabled here because showPlaceHolder disables the button and removes its listener.
        bookBtn.isEnabled = true
        // The listener captures this bind's item. If itemCLickListener is null, a click does
        // nothing.
        bookBtn.setOnClickListener{itemCLickListener?.onBookClick(poiListItemBase)}

        // There is no else branch. It relies on cleanup or showPlaceHolder having set the stars to
        // GONE and maxLines back to 2. When stars are shown, the title is cut to one line.
        if (poiListItem.starsImageName != null) {
            rakingStars.visibility = View.VISIBLE
            rakingStars.setImageResource(poiListItem.starsImageName)
            titleTxt.maxLines = 1
        }

        guideMichelin.visibility = if(poiListItem.isFromMichelinGuide) View.VISIBLE else View.GONE


        toTxt.visibility = View.GONE

        reviewTxt.visibility = View.VISIBLE
        resetBackgroundAndNaming(reviewTxt, poiListItem.reviews)
        // From API 23 the two-argument getColor is used with a null theme. Older versions use the
        // single-argument form. Both give the same orange.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            reviewTxt.setTextColor(convertView.context.resources.getColor(R.color.hotel_tablet_orange, null))
        }
        else {
            reviewTxt.setTextColor(convertView.context.resources.getColor(R.color.hotel_tablet_orange))
        }

        // There is no else branch. Price and "from" stay hidden through the reset in cleanup or
        // showPlaceHolder.
        if (poiListItem.price != null) {
            fromTxt.visibility = View.VISIBLE
            priceTxt.visibility = View.VISIBLE
            priceTxt.text= poiListItem.price
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                priceTxt.setTextColor(convertView.context.resources.getColor(R.color.hotel_tablet_orange, null))
            } else {
                priceTxt.setTextColor(convertView.context.resources.getColor(R.color.hotel_tablet_orange))
            }
        }

        // The placeholder shows while loading. Images larger than 1080 by 720 are scaled down, and
        // smaller ones are not enlarged.
        Picasso .get()
                .load(poiListItem.photoUrl)
                .placeholder(R.drawable.placeholder_hotel)
                .resize(1080,720)
                .onlyScaleDown()
                .into(photoImg)

        // The icon goes in the left slot. Padding is 10 pixels.
        bookBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.poibar_hotel_icon_selector,0,0,0)
        bookBtn.compoundDrawablePadding = 10
    }


    override fun showPlaceHolder() {
        super.showPlaceHolder()

        bookBtn.isEnabled = false
        bookBtn.setOnClickListener(null)

        rakingStars.visibility = View.GONE
        guideMichelin.visibility = View.GONE
        titleTxt.maxLines = 2
        toTxt.visibility = View.GONE
        reviewTxt.visibility = View.GONE
        priceTxt.visibility = View.GONE
        fromTxt.visibility = View.GONE

       photoImg.setImageResource(R.drawable.placeholder_hotel)
    }

    override fun cleanup() {
        // Cancelling stops a late load for the previous hotel from landing in this reused
        // ImageView.
        Picasso.get().cancelRequest(photoImg)

        rakingStars.visibility = View.GONE
        guideMichelin.visibility = View.GONE
        titleTxt.maxLines = 2
        priceTxt.visibility = View.GONE
        fromTxt.visibility = View.GONE
    }

}
