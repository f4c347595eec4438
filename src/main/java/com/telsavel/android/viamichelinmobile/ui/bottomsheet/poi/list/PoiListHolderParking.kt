/*
 * Fills a parking row with a subtype label and a book button. The button is shown and wired only
 * when booking is available. Each bind also re-anchors the address below the subtype label through
 * a ConstraintSet. showPlaceHolder hides and disables the button, and cleanup hides the subtype.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list

import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.model.PoiListItemBase
import com.telsavel.android.viamichelinmobile.model.PoiListItemParking
import com.telsavel.android.viamichelinmobile.model.isBookingAvailable

class PoiListHolderParking (private val convertView: View): PoiListRecyclerViewAdapter.PoiListHolderBase(convertView) {

    private var parkingType: TextView = convertView.findViewById(R.id.bottom_sheet_subtype)
    private var bookBtn: TextView = convertView.findViewById(R.id.bookBtn)

    override fun bind(poiListItemBase: PoiListItemBase, itemCLickListener: PoiListRecyclerViewAdapter.OnItemClickListener?, position: Int) {
        super.bind(poiListItemBase, itemCLickListener, position)
        val poiListItem = poiListItemBase as PoiListItemParking
        val constraintLayout = convertView as ConstraintLayout
        configureBookButton(itemCLickListener, poiListItem)
        // clone copies this layout's current constraints. connect pins the top of addressTxt to
        // the bottom of the subtype with margin 0. applyTo writes the result back. This repeats on
        // every bind.
        val set = ConstraintSet()

        set.clone(convertView as ConstraintLayout)
        set.connect(R.id.addressTxt, ConstraintSet.TOP,
                R.id.bottom_sheet_subtype, ConstraintSet.BOTTOM,0)
        set.applyTo(convertView as ConstraintLayout?)

        // There is no else branch. The label stays INVISIBLE from the reset, keeping its space, so
        // the address below does not move.
        if (poiListItem.subType != null) {
            parkingType.visibility = View.VISIBLE
            parkingType.text =  poiListItem.subType
        }
    }

    private fun configureBookButton(itemCLickListener: PoiListRecyclerViewAdapter.OnItemClickListener?, poiListItem: PoiListItemParking) {
        // When booking is unavailable the button is GONE, and its listener from an earlier bind
        // stays attached but cannot be reached.
        if (poiListItem.isBookingAvailable) {
            bookBtn.isEnabled = true
            bookBtn.setOnClickListener { itemCLickListener?.onBookClick(poiListItem) }
            bookBtn.setBackgroundResource(R.drawable.btn_bg_blue_selector)
            // From API 23 the framework getColorStateList is used with a null theme. Older
            // versions go through AppCompatResources.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                bookBtn.setTextColor(convertView.context.resources.getColorStateList(R.color.blue_text_selector, null))
            }
            else {
                bookBtn.setTextColor(AppCompatResources.getColorStateList(convertView.context,R.color.blue_text_selector))
            }

            bookBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.poibar_parking_icon_selector,0,0,0)
            bookBtn.visibility = View.VISIBLE
        } else {
            bookBtn.visibility = View.GONE
        }
    }

    override fun showPlaceHolder() {
        super.showPlaceHolder()

        bookBtn.visibility = View.GONE
        // The background is reset here as well, so the next bind starts from the blue selector.
        bookBtn.setBackgroundResource(R.drawable.btn_bg_blue_selector)

        bookBtn.isEnabled = false
        parkingType.visibility = View.INVISIBLE
    }

    override fun cleanup() {
        parkingType.visibility = View.INVISIBLE
    }

}
