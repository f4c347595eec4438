/*
 * Binds a hotel row in the address list: a photo loaded with Picasso, reviews, distance and an
 * optional price. Holders are recycled, so showPlaceHolder and cleanup hide the price views, and
 * cleanup also cancels a pending photo load. bind then shows only what the item provides.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.address

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.model.AddressListItemHotel
import com.telsavel.android.viamichelinmobile.model.PoiListItemBase
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list.PoiListRecyclerViewAdapter

class AddressListHolderHotel(private val convertView: View): PoiListRecyclerViewAdapter.PoiListHolderBase(convertView)
{
    private var photoImg: ImageView = convertView.findViewById<View>(R.id.photo) as ImageView
    private var distance: TextView = convertView.findViewById<View>(R.id.distanceTxt) as TextView
    private var price: TextView = convertView.findViewById<View>(R.id.priceTxt) as TextView
    private var priceFrom: TextView = convertView.findViewById<View>(R.id.fromTxt) as TextView
    private var reviewTxt: TextView = convertView.findViewById<View>(R.id.reviewTxt) as TextView
    private var distanceIcon: ImageView = convertView.findViewById<View>(R.id.distanceIcon) as ImageView

    override fun bind(poiListItemBase: PoiListItemBase, itemCLickListener: PoiListRecyclerViewAdapter.OnItemClickListener?, position: Int)
    {
        super.bind(poiListItemBase, itemCLickListener, position)

        // The adapter must pass an AddressListItemHotel here; any other PoiListItemBase subtype
        // throws ClassCastException.
        val item = poiListItemBase as AddressListItemHotel
        reviewTxt.visibility = View.VISIBLE
        resetBackgroundAndNaming(reviewTxt, item.reviews)
        // The photo is resized to 1080x720 only when the source is larger, and the placeholder
        // shows while it loads.
        Picasso.get().load(item.photoUrl).placeholder(R.drawable.placeholder_hotel).resize(1080, 720).onlyScaleDown().into(photoImg)

        // Without a price, the price views keep whatever visibility they had before, which is GONE
        // after cleanup or showPlaceHolder.
        if(item.price != null)
        {
            priceFrom.visibility = View.VISIBLE
            price.visibility = View.VISIBLE
            price.setText(item.price)
        }

        distanceIcon.visibility = View.VISIBLE
        resetBackgroundAndNaming(distance, item.distance)
    }

    override fun showPlaceHolder()
    {
        super.showPlaceHolder()
        reviewTxt.visibility = View.GONE
        price.visibility = View.GONE
        priceFrom.visibility = View.GONE
        photoImg.setImageResource(R.drawable.placeholder_hotel)
        distanceIcon.visibility = View.GONE
    }

    override fun cleanup()
    {
        // Cancelling keeps a late photo load from landing in a recycled row that now shows another
        // item.
        Picasso.get().cancelRequest(photoImg)
        price.visibility = View.GONE
        priceFrom.visibility = View.GONE
    }
}
