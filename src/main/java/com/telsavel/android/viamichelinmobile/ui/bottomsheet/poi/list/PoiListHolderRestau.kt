/*
 * Fills one restaurant row of the POI list from a PoiListItemRestaurant. It styles the booking
 * button, picks a price display by provider, and shows the distinction label, the stars and a
 * photo loaded with Picasso. bind() only switches optional views on, so each row starts from the
 * hidden state left by cleanup() or showPlaceHolder(), which both set those views to GONE.
 * cleanup() also cancels the pending photo load and moves addressTxt back under titleTxt, undoing
 * the constraint change bind() makes when a distinction is shown. The root view must be a
 * ConstraintLayout, because every ConstraintSet and colour lookup casts convertView to it.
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
import com.telsavel.android.viamichelinmobile.common.StringUtils
import com.telsavel.android.viamichelinmobile.model.PoiListItemBase
import com.telsavel.android.viamichelinmobile.model.PoiListItemRestaurant

class PoiListHolderRestau(convertView: View) : PoiListRecyclerViewAdapter.PoiListHolderBase(convertView) {
    private val photoImg: ImageView = convertView.findViewById(R.id.photo)
    private val rakingStars : ImageView = convertView.findViewById(R.id.bottom_sheet_rating_stars)
    private val titleTxt : TextView = convertView.findViewById(R.id.titleTxt)
    private val priceTxtMin : TextView = convertView.findViewById(R.id.priceTxt)
    private val priceTxtMax : TextView = convertView.findViewById(R.id.priceMaxTxt)
    private val fromTxt : TextView = convertView.findViewById(R.id.fromTxt)
    private val avgTxt : TextView = convertView.findViewById(R.id.avgTxt)
    private val priceCategoryImg : ImageView = convertView.findViewById(R.id.priceCategoryImage)
    private val toTxt : TextView = convertView.findViewById(R.id.toTxt)
    private val provider: TextView = convertView.findViewById(R.id.bottom_sheet_rating_provider)
    private val bookBtn: TextView = convertView.findViewById(R.id.bookBtn)
    private val reviewTxt: TextView = convertView.findViewById(R.id.reviewTxt)
    /**
     * Kept as a property because the constraint changes and colour lookups in bind() and cleanup()
     * need the root view after construction.
     */
    private val convertView = convertView


    override fun bind(poiListItemBase: PoiListItemBase, itemCLickListener: PoiListRecyclerViewAdapter.OnItemClickListener?, position: Int) {
        super.bind(poiListItemBase, itemCLickListener, position)
        // Unchecked cast: binding any other item type to this holder throws ClassCastException.
        val poiListItemRestaurant = poiListItemBase as PoiListItemRestaurant

        // Re-enabled here because showPlaceHolder() disables the button on a row that may be
        // reused.
        bookBtn.isEnabled = true
        // The lambda captures this item, so a reused holder reports the item it was most recently
        // bound to.
        bookBtn.setOnClickListener{itemCLickListener?.onBookClick(poiListItemBase)}
        bookBtn.setBackgroundResource(R.drawable.btn_bg_restau_selector)
        // Resources.getColorStateList(id, theme) exists only from API 23; older devices load the
        // same selector through AppCompatResources.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
           bookBtn.setTextColor((convertView as ConstraintLayout).context.resources.getColorStateList(R.color.restau_text_selector, null))
        }else{
            bookBtn.setTextColor(AppCompatResources.getColorStateList((convertView as ConstraintLayout).context, R.color.restau_text_selector))
        }
        bookBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.poibar_restau_icon_selector,0,0,0)
        bookBtn.compoundDrawablePadding = 10

        reviewTxt.visibility = View.GONE
        titleTxt.maxLines = 1

        // For provider GM a price category image takes precedence over a min/max range. If neither
        // is present, the price views keep their current state, which is hidden after cleanup() or
        // showPlaceHolder().
        if(poiListItemBase.provider == "GM") {
            if (poiListItemRestaurant.priceCategoryImgId != null) {
                fromTxt.visibility = View.GONE
                toTxt.visibility = View.GONE
                priceTxtMax.visibility = View.GONE
                priceTxtMin.visibility = View.GONE
                avgTxt.visibility = View.GONE
                priceCategoryImg.visibility = View.VISIBLE
                priceCategoryImg.setImageResource(poiListItemRestaurant.priceCategoryImgId!!)
            }else if (poiListItemRestaurant.priceMin != null && poiListItemRestaurant.priceMax != null) {
                fromTxt.visibility = View.VISIBLE
                toTxt.visibility = View.VISIBLE
                avgTxt.visibility = View.GONE
                priceTxtMin.visibility = View.VISIBLE
                priceTxtMax.visibility = View.VISIBLE
                priceCategoryImg.visibility = View.GONE
                priceTxtMin.text = poiListItemRestaurant.priceMin
                priceTxtMax.text = poiListItemRestaurant.priceMax
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    priceTxtMin.setTextColor((convertView as ConstraintLayout).context.resources.getColor(R.color.restaurant_red, null))
                    priceTxtMax.setTextColor((convertView as ConstraintLayout).context.resources.getColor(R.color.restaurant_red, null))
                }else{
                    priceTxtMin.setTextColor((convertView as ConstraintLayout).context.resources.getColor(R.color.restaurant_red))
                    priceTxtMax.setTextColor((convertView as ConstraintLayout).context.resources.getColor(R.color.restaurant_red))
                }
            }
        }

        // A provider string cannot equal both GM and THEFORK, so at most one of the two price
        // branches runs. In this branch the average replaces every other price view.
        if(poiListItemRestaurant.priceAvg != null && poiListItemBase.provider == "THEFORK") {
            fromTxt.visibility = View.GONE
            toTxt.visibility = View.GONE
            priceTxtMax.visibility = View.GONE
            priceTxtMin.visibility = View.GONE
            priceCategoryImg.visibility = View.GONE
            avgTxt.visibility = View.VISIBLE
            // The average is inserted into a hotel format string, and the result is then passed to
            // StringUtils.setColouredSpan together with priceAvg and the red colour.
            val str = String.format(((convertView as ConstraintLayout).context.getString(R.string.bottom_sheet_hotel_price_avg)), poiListItemRestaurant.priceAvg)
            avgTxt.text = str
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StringUtils.setColouredSpan(avgTxt, poiListItemRestaurant.priceAvg, (convertView as ConstraintLayout).context.resources.getColor(R.color.restaurant_red, null))
            }else{
                StringUtils.setColouredSpan(avgTxt, poiListItemRestaurant.priceAvg, (convertView as ConstraintLayout).context.resources.getColor(R.color.restaurant_red))
            }
        }

        val set = ConstraintSet()
        // When a distinction is shown, addressTxt is anchored under the provider label instead of
        // the title; cleanup() restores the title anchor.
        if (poiListItemRestaurant.distinctionName != null) {
            provider.visibility = View.VISIBLE
            provider.text = poiListItemRestaurant.distinctionName
            titleTxt.maxLines = 1
            set.clone(convertView as ConstraintLayout)
            set.connect(R.id.addressTxt, ConstraintSet.TOP, R.id.bottom_sheet_rating_provider, ConstraintSet.BOTTOM, 0)
            set.applyTo((convertView as ConstraintLayout))
        }

        // The value goes to setImageResource, so it must be a drawable resource id. When it is
        // null the stars keep their current visibility.
        if (poiListItemRestaurant.starsImageName != null) {
            rakingStars.visibility = View.VISIBLE
            rakingStars.setImageResource(poiListItemRestaurant.starsImageName!!)
        }

        // The placeholder shows while the photo loads. Because of onlyScaleDown, the 1080x720
        // resize applies only when the source bitmap is larger, so small photos are not enlarged.
        Picasso.get()
                .load(poiListItemRestaurant.photoUrl)
                .placeholder(R.drawable.placeholder_restaurant)
                .resize(1080, 720)
                .onlyScaleDown()
                .into(photoImg)
    }

    /**
     * Loading state: the button is disabled, every optional price, rating and distinction view is
     * hidden, and the default restaurant image is shown.
     */
    override fun showPlaceHolder(){
        super.showPlaceHolder()
        bookBtn.setBackgroundResource(R.drawable.btn_bg_restau_selector)
        bookBtn.isEnabled = false
        reviewTxt.visibility = View.GONE
        titleTxt.maxLines = 1
        fromTxt.visibility = View.GONE
        toTxt.visibility = View.GONE
        priceTxtMin.visibility = View.GONE
        priceTxtMax.visibility = View.GONE
        provider.visibility = View.GONE
        // This later assignment wins, so the placeholder title can wrap to two lines.
        titleTxt.maxLines = 2
        rakingStars.visibility = View.GONE
        avgTxt.visibility = View.GONE
        priceCategoryImg.visibility = View.GONE
        photoImg.setImageResource(R.drawable.placeholder_restaurant)
    }

    /**
     * Resets the row for reuse, so the next bind() starts with hidden optional views and
     * addressTxt anchored under the title.
     */
    override fun cleanup() {
        // Cancelling stops a load that is still running for a previous item from landing in this
        // reused ImageView.
        Picasso.get().cancelRequest(photoImg)
        fromTxt.visibility = View.GONE
        toTxt.visibility = View.GONE
        priceTxtMin.visibility = View.GONE
        priceTxtMax.visibility = View.GONE
        provider.visibility = View.GONE
        titleTxt.maxLines = 2
        rakingStars.visibility = View.GONE
        avgTxt.visibility = View.GONE
        priceCategoryImg.visibility = View.GONE
        val set = ConstraintSet()
        set.clone(convertView as ConstraintLayout)
        set.connect(R.id.addressTxt, ConstraintSet.TOP, R.id.titleTxt, ConstraintSet.BOTTOM, 0)
        set.applyTo((convertView as ConstraintLayout))
    }
}
