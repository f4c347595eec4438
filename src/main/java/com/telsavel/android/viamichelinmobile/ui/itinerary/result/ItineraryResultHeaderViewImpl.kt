/*
 * Implements the header view on a toolbar. Child views are looked up once at construction, so a
 * null fragView or a missing id turns the matching calls into no-ops. displayDepartureAndArrival
 * renders bold labels with leading icons, then rebuilds the click Observable that the presenter
 * subscribes to.
 */
package com.telsavel.android.viamichelinmobile.ui.itinerary.result

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.jakewharton.rxbinding.view.RxView
import com.telsavel.android.viamichelinmobile.R
import rx.Observable

class ItineraryResultHeaderViewImpl(val context: Context, val fragView: Toolbar?) : ItineraryResultHeaderViewInt {

    /**
     * Null until displayDepartureAndArrival runs handleClick with a non-null resultLayout.
     */
    private var onHeaderClicked: Observable<ItineraryResultHeaderViewInt.OnHeaderClicked>? = null

    private val departureTextView: TextView? = fragView?.findViewById(R.id.toolbar_iti_result_departure)
    private val arrivalTextView: TextView? = fragView?.findViewById(R.id.toolbar_iti_result_arrival)
    private val vehicleTypeImage: ImageView? = fragView?.findViewById(R.id.vehicle_type)
    private val resultLayout: ConstraintLayout? = fragView?.findViewById(R.id.iti_result_layout)

    override fun onHeaderClicked(): Observable<ItineraryResultHeaderViewInt.OnHeaderClicked>? = onHeaderClicked

    override fun displayDepartureAndArrival(
        departureLabel: String?,
        arrivalLabel: String?,
        departureImg: Int?,
        arrivalImg: Int?
    ) {
        val departure = departureLabel?.let{SpannableString(it)}
        val arrival = arrivalLabel?.let { SpannableString(it)}
        departure?.apply {
            // A null or blank label leaves the previous text and icon in place; for "Paris" the
            // bold span covers 0 to 5.
            if (isNotBlank()) {
                setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    length,
                    0
                )
                departureTextView?.text = departure
                // departureImg is required whenever the label is non-blank; it becomes the left
                // icon, with no top, right or bottom drawables.
                departureTextView?.setCompoundDrawablesWithIntrinsicBounds(departureImg!!, 0, 0, 0)
            }
        }
        arrival?.apply {
            if (isNotBlank()) {
                setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    length,
                    0
                )
                arrivalTextView?.text = arrival
                arrivalTextView?.setCompoundDrawablesWithIntrinsicBounds(arrivalImg!!, 0, 0, 0)
            }
        }
        handleClick()
    }

    override fun showDepartureAndArrival(enable: Boolean) {
        resultLayout?.visibility = if(enable) View.VISIBLE else View.GONE
    }

    override fun displayVehicleType(vehicleImg: Int) {
        vehicleTypeImage?.setImageResource(vehicleImg)
    }

    private fun handleClick() {
        resultLayout?.let {
            // Each call replaces the stored Observable. Subscribing sets the layout's click
            // listener, and a later subscription replaces the earlier listener, since a View holds
            // only one.
            onHeaderClicked = RxView.clicks(it).map { ItineraryResultHeaderViewInt.OnHeaderClicked() }
        }
    }
}
