/*
 * A vertical form listing the itinerary steps, with one draggable row per geocoded location, which
 * reports the user's edits to the store held by AppViewModel. Step data comes in through
 * showStepLocations, which replaces the internal list and rebuilds every row. A drag swaps both
 * the rows' labels and the list entries, and lifting the finger dispatches SwapStep with the list.
 * appViewModel is set only in onAttachedToWindow, so the touch, add-step and clear handlers can
 * dispatch only once the view is attached under a FragmentActivity. Validate-button clicks are
 * exposed as an Observable that is built during construction.
 */
package com.telsavel.android.viamichelinmobile.ui.itinerary.search

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.jakewharton.rxbinding.view.RxView
import com.jmedeisis.draglinearlayout.DragLinearLayout
import com.garvetor.android.utils.MLog
import com.garvetor.search.business.GeocodedLocation
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.search.ClearSteps
import com.telsavel.android.viamichelinmobile.action.search.SearchAddressContext
import com.telsavel.android.viamichelinmobile.action.search.ShowSearchAddressView
import com.telsavel.android.viamichelinmobile.action.search.SwapStep
import com.telsavel.android.viamichelinmobile.common.ItineraryUtilsNG
import com.telsavel.android.viamichelinmobile.common.LocationUtils
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.ReduxUtils

import java.util.Collections

import rx.Observable

import timber.log.Timber

class ItinerarySearchStepsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), ItinerarySearchStepViewInt {

    /**
     * Assigned in init() during construction, so onValidateClicked is usable as soon as the
     * constructor returns; it emits one event object per click on the validate button.
     */
    private lateinit var validateClicks: Observable<OnItinerarySearchValidateClicked>

    /**
     * Stays null until the view is attached, and stays null when no FragmentActivity is found in
     * the context chain.
     */
    private var appViewModel: AppViewModel? = null
    /**
     * Ordered steps, where index 0 is the departure and the last index is the arrival;
     * swapStepView mirrors each row swap here, so the list stays in the same order as the rows in
     * the drag layout.
     */
    internal val locations = ArrayList<GeocodedLocation>()

    /**
     * Unwraps baseContext step by step until it finds a FragmentActivity; for example, a theme
     * wrapper around the activity yields the activity after one step. It returns null once the
     * chain reaches a context that is not a wrapper.
     */
    private val activity: FragmentActivity?
        get() {
            var context = context
            while (context is ContextWrapper) {
                if (context is FragmentActivity) {
                    return context
                }
                context = context.baseContext
            }
            return null
        }

    init {

        // The layout is inflated into this view before init() runs, because init() looks up the
        // inflated children by id.
        val inflate = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflate.inflate(R.layout.view_travel_step_form, this)
        init()
    }

    public override fun onValidateClicked(): Observable<OnItinerarySearchValidateClicked> {
        return validateClicks
    }

    /**
     * Returns a copy, so callers cannot alter the list that backs the rows.
     */
    fun getLocations(): List<GeocodedLocation> {
        return ArrayList(locations)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val activity = activity
        if (activity != null) {
            // Scoping the provider to the activity gives the same AppViewModel instance that the
            // step rows obtain.
            appViewModel = ViewModelProvider(activity)[AppViewModel::class.java]
        }
    }

    private fun init() {

        // Once a drag ends, push the reordered steps to the store
        findViewById<DragLinearLayout>(R.id.drag_layout).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                Timber.d("swap " + this.locations.size + "  " + locations.map { loc -> loc.toString2() })
                appViewModel?.store!!.dispatch(SwapStep(this.locations))
            }
            // Returning false leaves the event unconsumed, so DragLinearLayout still receives it
            // and performs the drag itself.
            false
        }

        // Every swap that DragLinearLayout reports is mirrored into the row state and the list
        // before the finger is lifted.
        findViewById<DragLinearLayout>(R.id.drag_layout).setOnViewSwapListener { firstView, firstPosition, secondView, secondPosition ->
            swapStepView(firstPosition, secondPosition, firstView as ItineraryStepViewNG, secondView as ItineraryStepViewNG)
        }

        validateClicks = RxView.clicks(findViewById<Button>(R.id.validate_itinerary_button)).map { OnItinerarySearchValidateClicked() }

        findViewById<ImageButton>(R.id.add_step_button).setOnClickListener { onClickAddStep() }
        findViewById<ImageButton>(R.id.clear_iti_button).setOnClickListener { onClickClear() }


    }

    /**
     * Each row takes the other row's index, so its label, icon and later actions match its new
     * place. For example, swapping rows 0 and 2 of three makes s1 the arrival row and s2 the
     * departure row, and exchanges locations[0] and locations[2]. The swap does not change
     * locations.size, so relabelling before Collections.swap gives the same icons.
     */
    private fun swapStepView(firstPosition: Int,
                             secondPosition: Int,
                             s1: ItineraryStepViewNG,
                             s2: ItineraryStepViewNG) {
        run { s1.setPosition(secondPosition); initPoiStep(secondPosition, s1) }
        run { s2.setPosition(firstPosition); initPoiStep(firstPosition, s2) }
        Collections.swap(this.locations, firstPosition, secondPosition)
        // Logs every step's formatted address in its new order.
        var i = 0
        while (i < locations.size) {
            MLog.d("TravelStepFormView", "loc%s: %s", i, locations[i].formattedAddress)
            i++
        }

    }

    /**
     * Replaces the whole list and rebuilds every row instead of patching individual rows.
     */
    override fun showStepLocations(stepLocations: List<GeocodedLocation>) {
        this.locations.clear()
        this.locations.addAll(stepLocations)
        refreshStepViews()
    }

    /**
     * Opens address search in AddStep mode, centred on the map centre from the app state; it does
     * nothing while appViewModel is still null.
     */
    fun onClickAddStep() {
        appViewModel?.let {
            it.store!!.dispatch(ShowSearchAddressView(activity!!, SearchAddressContext.AddStep(), true, null, ReduxUtils.appStateToMapState(it.store!!.state).center))
        }
    }

    fun onClickClear() {
        // Only dispatches; the rows here change when showStepLocations is next called.
        appViewModel!!.store!!.dispatch(ClearSteps())

    }

    /**
     * Short description used by the drag log.
     */
    fun GeocodedLocation.toString2() = "${this.formattedAddress} ${this.locationType}"

    /**
     * Rebuilds from scratch. Each row's ic_drag frame is registered as its drag handle, so
     * dragging starts only from that handle.
     */
    fun refreshStepViews() {
        findViewById<DragLinearLayout>(R.id.drag_layout).removeAllViews()
        for (i in 0 until locations.size) {
            val v = createStepView(i)
            findViewById<DragLinearLayout>(R.id.drag_layout).addDragView(v, v.findViewById<FrameLayout>(R.id.ic_drag))
        }

    }

    /**
     * Builds one row with its index, display address, location for a later replace search, label
     * and icon. Delete is visible only when there are more than two steps: with 3 steps every row
     * shows it, and with 2 it is INVISIBLE but still takes up its space.
     */
    private fun createStepView(position: Int): ItineraryStepViewNG {
        val view = ItineraryStepViewNG(context)
        view.setPosition(position)
        val location = locations[position]
        val addressForDisplay = LocationUtils.getAddressForDisplay(context, location)
        view.findViewById<Button>(R.id.iti_location_address_text).text = addressForDisplay
        view.mtpLocation = location
        initPoiStep(position, view)
        view.findViewById<FrameLayout>(R.id.ic_delete).visibility = if (locations.size > 2) View.VISIBLE else View.INVISIBLE
        return view
    }

    /**
     * The icon is chosen by position. With 4 steps, 0 gets departure, 1 and 2 get step, and 3 gets
     * arrival. With a single location, position 0 matches the first branch, so it shows departure.
     */
    private fun initPoiStep(position: Int, itineraryStepView: ItineraryStepViewNG) {
        itineraryStepView.findViewById<TextView>(R.id.iti_location_step_text).text = ItineraryUtilsNG.getStepLabel(position)
        if (position == 0) {
            itineraryStepView.findViewById<ImageView>(R.id.step_img_poi).setBackgroundResource(R.drawable.ic_annotation_departure)
        } else if (position == locations.size - 1) {
            itineraryStepView.findViewById<ImageView>(R.id.step_img_poi).setBackgroundResource(R.drawable.ic_annotation_arrival)
        } else {
            itineraryStepView.findViewById<ImageView>(R.id.step_img_poi).setBackgroundResource(R.drawable.ic_annotation_step)
        }
    }


}
