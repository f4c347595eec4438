/*
 * Runs a fuel-type filter panel of eight checkboxes that act like radio buttons. Checking one
 * unchecks the others, while unchecking one leaves the rest alone, so no fuel may be selected at
 * all. Clicks on any box are merged into one debounced stream of click events. The current check
 * states are read back on demand as a map keyed by gas-station filter type. The price range, help
 * and clear hooks return null or do nothing here.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.filter

import android.view.View
import android.widget.CheckBox
import com.jakewharton.rxbinding4.view.clicks
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.state.FilterType
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

class PoiServiceFilterViewImpl(val fragView: View, layoutId: Int) : PoiFilterViewImpl(fragView, layoutId) {


    /**
     * Each box stays null if the inflated filter layout has no view with the matching id.
     */
    private var b7: CheckBox? = null
    private var b7Premium: CheckBox? = null
    private var e5_95: CheckBox? = null
    private var e10: CheckBox? = null
    private var e5_98: CheckBox? = null
    private var e85: CheckBox? = null
    private var gpl: CheckBox? = null
    private var cng: CheckBox? = null


    /**
     * Every lookup goes through filterView. If it returns null, every box stays null and the
     * selected map is empty.
     */
    init {
        b7 = filterView?.findViewById<CheckBox>(R.id.fuel_b7_checkbox)
        b7Premium = filterView?.findViewById<CheckBox>(R.id.fuel_b7_premium_checkbox)
        e5_95 = filterView?.findViewById<CheckBox>(R.id.fuel_e5_checkbox)
        e10 = filterView?.findViewById<CheckBox>(R.id.fuel_e10_checkbox)
        e5_98 = filterView?.findViewById<CheckBox>(R.id.fuel_e5_98_checkbox)
        e85 = filterView?.findViewById<CheckBox>(R.id.fuel_e85_checkbox)
        gpl = filterView?.findViewById<CheckBox>(R.id.fuel_lpg_checkbox)
        cng = filterView?.findViewById<CheckBox>(R.id.fuel_cng_checkbox)

        // All eight listeners share one handler. Unchecking the other boxes fires their listeners
        // with isChecked false, which changes nothing, so the calls do not recurse further.
        b7?.setOnCheckedChangeListener { buttonView, isChecked ->
            unselectedAllExcept(buttonView as CheckBox, isChecked)
        }
        e5_95?.setOnCheckedChangeListener { buttonView, isChecked ->
            unselectedAllExcept(buttonView as CheckBox, isChecked)
        }
        e85?.setOnCheckedChangeListener { buttonView, isChecked ->
            unselectedAllExcept(buttonView as CheckBox, isChecked)
        }
        gpl?.setOnCheckedChangeListener { buttonView, isChecked ->
            unselectedAllExcept(buttonView as CheckBox, isChecked)
        }
        e10?.setOnCheckedChangeListener { buttonView, isChecked ->
            unselectedAllExcept(buttonView as CheckBox, isChecked)
        }
        e5_98?.setOnCheckedChangeListener { buttonView, isChecked ->
            unselectedAllExcept(buttonView as CheckBox, isChecked)
        }
        b7Premium?.setOnCheckedChangeListener { buttonView, isChecked ->
            unselectedAllExcept(buttonView as CheckBox, isChecked)
        }
        cng?.setOnCheckedChangeListener { buttonView, isChecked ->
            unselectedAllExcept(buttonView as CheckBox, isChecked)
        }

    }

    // Only one fuel type can be checked at a time.
    private fun unselectedAllExcept(checkedCheckbox: CheckBox, isChecked: Boolean) {
        // The checked box itself is in this list but is skipped by the identity check. For
        // example, checking e10 sets the other seven to false, while unchecking e10 leaves every
        // box as it was.
        arrayListOf(b7, e5_95, e85, gpl, e10, e5_98, b7Premium, cng).forEach { checkbox ->
            if (isChecked && checkbox != checkedCheckbox) {
                checkbox?.isChecked = false
            }
        }
    }

    /**
     * Boxes that were not found add no stream, so merge only sees the clicks that exist. Clicks
     * closer together than DEBOUNCE_TIMER_MS collapse into one event, sent after the quiet gap on
     * RxJava's computation scheduler. The event does not say which box was clicked, so subscribers
     * read getFilterSelectedMap.
     */
    override fun getFilterClickedObs(): Observable<OnPoiFilterCheckboxClick> {
        val obsList = arrayOf(
            b7?.clicks(),
            e5_95?.clicks(),
            e85?.clicks(),
            gpl?.clicks(),
            e10?.clicks(),
            e5_98?.clicks(),
            b7Premium?.clicks(),
            cng?.clicks()
        )

        return Observable.merge(obsList.filterNotNull())
            .debounce(DEBOUNCE_TIMER_MS, TimeUnit.MILLISECONDS)
            .map { OnPoiFilterCheckboxClick() }

    }

    /**
     * Builds a new map on each call, with one true or false entry per box that was found, so a
     * missing box leaves its key absent rather than false.
     */
    override fun getFilterSelectedMap(): Map<FilterType, Boolean> =
        mutableMapOf<FilterType, Boolean>().apply {
            b7?.let { put(FilterType.GasStationFilter.B7(), it.isChecked) }
            e5_95?.let { put(FilterType.GasStationFilter.E5_95(), it.isChecked) }
            e85?.let { put(FilterType.GasStationFilter.E85(), it.isChecked) }
            gpl?.let { put(FilterType.GasStationFilter.GPL(), it.isChecked) }
            e10?.let { put(FilterType.GasStationFilter.E10(), it.isChecked) }
            e5_98?.let { put(FilterType.GasStationFilter.E5_98(), it.isChecked) }
            b7Premium?.let { put(FilterType.GasStationFilter.B7_Premium(), it.isChecked) }
            cng?.let { put(FilterType.GasStationFilter.CNG(), it.isChecked) }
        }

    /**
     * Does nothing here, so the check states persist across calls.
     */
    override fun clear() {
    }

    override fun getPriceRange(): Pair<Int, Int>? = null

    override fun getPriceRangeObs(): Observable<OnPriceRangeChanged>? = null

    override fun setPriceRange(priceRange: Pair<Int, Int>) {
    }

    override fun onHelpClicked(): Observable<PoiFilterViewInt.OnHelpClicked>? = null
}
