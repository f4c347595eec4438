/*
 * Fills one tourism row of the POI list from a PoiListItemTourism. It sets up a booking button
 * with tourism text, colours and icon, shows the distinction in green, adds optional stars and
 * loads a photo with Picasso. Unlike the restaurant row, bind() always shows the provider label
 * and always anchors addressTxt under it. showPlaceHolder() hides the button, clears its listener
 * and hides the rating views. cleanup() cancels the photo load and hides the stars and provider
 * before reuse. The root view must be a ConstraintLayout for the casts in bind().
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list

import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.squareup.picasso.Picasso
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.model.PoiListItemBase
import com.telsavel.android.viamichelinmobile.model.PoiListItemTourism

class PoiListHolderTourism(convertView: View) : PoiListRecyclerViewAdapter.PoiListHolderBase(convertView) {
    private val photoImg: ImageView = convertView.findViewById(R.id.photo)
    private val titleTxt : TextView = convertView.findViewById(R.id.titleTxt)
    private val rakingStars : ImageView = convertView.findViewById(R.id.bottom_sheet_rating_stars)
    private val provider: TextView = convertView.findViewById(R.id.bottom_sheet_rating_provider)
    private val review: TextView = convertView.findViewById(R.id.reviewTxt)
    private val bookBtn: TextView = convertView.findViewById(R.id.bookBtn)
    /**
     * Kept as a property because bind() needs the root view for text, colours and constraints.
     */
    private val convertView = convertView

    override fun bind(poiListItemBase: PoiListItemBase, itemCLickListener: PoiListRecyclerViewAdapter.OnItemClickListener?, position: Int) {
        super.bind(poiListItemBase, itemCLickListener, position)
        // Unchecked cast: binding a non-tourism item to this holder throws ClassCastException.
        val poiListItemTourism = poiListItemBase as PoiListItemTourism

        bookBtn.isEnabled = true
        bookBtn.setOnClickListener{itemCLickListener?.onBookClick(poiListItemBase)}
        // Made visible again here because showPlaceHolder() hides the button.
        bookBtn.visibility = View.VISIBLE
        bookBtn.text = convertView.context.getText(R.string.poi_panel_booking_tourism)
        bookBtn.setBackgroundResource(R.drawable.btn_bg_tourism_selector)
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bookBtn.setTextColor(convertView.context.resources.getColorStateList(R.color.tourism_text_selector, null))
        }else{
            bookBtn.setTextColor(AppCompatResources.getColorStateList(convertView.context, R.color.tourism_text_selector))
        }
        bookBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_tourism_activities_selector,0,0,0)
        bookBtn.compoundDrawablePadding = 20

        // The anchor is set on every bind, whether or not distinctionName is present.
        val set = ConstraintSet()
        set.clone(convertView as ConstraintLayout)
        set.connect(R.id.addressTxt, ConstraintSet.TOP, R.id.bottom_sheet_rating_provider, ConstraintSet.BOTTOM, 0)
        set.applyTo((convertView as ConstraintLayout))

        review.visibility = View.GONE

        provider.visibility = View.VISIBLE
        provider.text = poiListItemTourism.distinctionName
        // Resources.getColor(id, theme) exists only from API 23; older devices use the deprecated
        // single-argument form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            provider.setTextColor((convertView as ConstraintLayout).context.resources.getColor(R.color.tourism_green, null))
        }else {
            provider.setTextColor((convertView as ConstraintLayout).context.resources.getColor(R.color.tourism_green))
        }

        // The title is held to one line only when stars are shown; otherwise it keeps the two
        // lines set by cleanup() or showPlaceHolder().
        if (poiListItemTourism.starsImageName != null) {
            rakingStars.visibility = View.VISIBLE
            rakingStars.setImageResource(poiListItemTourism.starsImageName!!)
            titleTxt.maxLines = 1
        }

        Picasso.get()
                .load(poiListItemTourism.photoUrl)
                .placeholder(R.drawable.placeholder_tourism)
                .resize(1080, 720)
                .onlyScaleDown()
                .into(photoImg)
    }

    override fun showPlaceHolder(){
        super.showPlaceHolder()
        bookBtn.isEnabled = false
        // Clearing the listener stops a tap on the placeholder row from reporting the previously
        // bound item.
        bookBtn.setOnClickListener(null)
        review.visibility = View.GONE
        bookBtn.visibility = View.GONE
        rakingStars.visibility = View.GONE
        provider.visibility = View.GONE
        titleTxt.maxLines = 2
        photoImg.setImageResource(R.drawable.placeholder_tourism)
    }

    override fun cleanup() {
        // Cancelling stops a photo load for a previous item from landing in this reused ImageView.
        Picasso.get().cancelRequest(photoImg)
        rakingStars.visibility = View.GONE
        provider.visibility = View.GONE
        titleTxt.maxLines = 2
    }
}
