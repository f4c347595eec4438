/*
 * Adapts an ItinerarySearchOptionsView to RxJava 1 streams. Its switches, spinners and validate
 * button become observables that emit empty marker events, which carry no values. The option
 * values travel only through the binder: initWithOptions writes an ItineraryOptions into the view,
 * and retrieveItineraryOptions reads one back. Each event method looks its widgets up with
 * findViewById when called, so the view must already hold those ids by then.
 */
package com.telsavel.android.viamichelinmobile.ui.itinerary.search.options

import android.widget.Button
import android.widget.Spinner
import androidx.appcompat.widget.SwitchCompat
import com.jakewharton.rxbinding.view.RxView
import com.jakewharton.rxbinding.widget.RxAdapterView
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions
import com.telsavel.android.viamichelinmobile.ui.itinerary.search.ItinerarySearchOptionsView
import com.telsavel.android.viamichelinmobile.ui.itinerary.search.ItinerarySearchOptionsViewModelBinder
import com.telsavel.android.viamichelinmobile.ui.itinerary.search.OnItinerarySearchItemClicked
import com.telsavel.android.viamichelinmobile.ui.itinerary.search.OnItinerarySearchSpinnerForFuelCostSelected
import com.telsavel.android.viamichelinmobile.ui.itinerary.search.OnItinerarySearchSpinnerSelected
import com.telsavel.android.viamichelinmobile.ui.itinerary.search.OnItinerarySearchValidateClicked
import rx.Observable

class ItinerarySearchOptionsViewImpl(private val itinerarySearchOptionsView: ItinerarySearchOptionsView) : ItinerarySearchOptionsViewInt{

    /**
     * One binder per instance; it owns the mapping between ItineraryOptions fields and the widgets
     * in both directions.
     */
    private val itinerarySearchOptionsViewModelBinder = ItinerarySearchOptionsViewModelBinder()

    /**
     * The five avoidance and border switches share one stream, and the caravan switch gets its
     * own. An emitted event does not say which switch changed, so a subscriber has to reread the
     * whole options set.
     */
    override fun onSwitchClicked(): Observable<OnItinerarySearchItemClicked> {
        return Observable.merge(
            RxView.clicks(itinerarySearchOptionsView.findViewById<SwitchCompat>(R.id.allowBorderCrossingsCheckbox)),
            RxView.clicks(itinerarySearchOptionsView.findViewById<SwitchCompat>(R.id.avoidOffroadConnectionsCheckbox)),
            RxView.clicks(itinerarySearchOptionsView.findViewById<SwitchCompat>(R.id.avoidCongestionChargeZonesCheckbox)),
            RxView.clicks(itinerarySearchOptionsView.findViewById<SwitchCompat>(R.id.avoidMotorwaysCheckbox)),
            RxView.clicks(itinerarySearchOptionsView.findViewById<SwitchCompat>(R.id.avoidTollsCheckbox))
        ).map { OnItinerarySearchItemClicked() }
    }

    override fun onCaravanSwitchClicked(): Observable<OnItinerarySearchItemClicked> {
        return RxView.clicks(itinerarySearchOptionsView.findViewById<SwitchCompat>(R.id.carCaravanCheckbox)).map { OnItinerarySearchItemClicked() }
    }


    /**
     * RxAdapterView.itemSelections emits the current position as soon as it is subscribed, and
     * skip(1) drops it so that only later changes count. For example, subscribing while
     * typeOfCarSpinner sits at 0 drops that 0, and then picking 2 emits one event.
     */
    override fun onSpinnerSelected(): Observable<OnItinerarySearchSpinnerSelected> {
        return Observable.merge(
            RxAdapterView.itemSelections(itinerarySearchOptionsView.findViewById<Spinner>(R.id.typeOfCarSpinner)).skip(1),
            RxAdapterView.itemSelections(itinerarySearchOptionsView.findViewById<Spinner>(R.id.fuelTypeCarSpinner)).skip(1),
            RxAdapterView.itemSelections(itinerarySearchOptionsView.findViewById<Spinner>(R.id.currencySpinner)).skip(1),
            RxAdapterView.itemSelections(itinerarySearchOptionsView.findViewById<Spinner>(R.id.capacityUnitSpinner)).skip(1),
            RxAdapterView.itemSelections(itinerarySearchOptionsView.findViewById<Spinner>(R.id.distanceInSpinner)).skip(1)
        ).map { OnItinerarySearchSpinnerSelected() }
    }

    /**
     * Uses the same skip(1) rule as onSpinnerSelected, but is kept separate so driving-direction
     * changes can be handled on their own.
     */
    override fun onDrivingDirectionClicked(): Observable<OnItinerarySearchSpinnerSelected> {
        return RxAdapterView.itemSelections(itinerarySearchOptionsView.findViewById<Spinner>(R.id.drivingDirectionsSpinner)).skip(1).map { OnItinerarySearchSpinnerSelected() }
    }

    /**
     * The fuel type, currency and capacity unit spinners also feed onSpinnerSelected. This stream
     * singles out the three that bear on fuel cost.
     */
    override fun onSpinnerForFuelCostSelected(): Observable<OnItinerarySearchSpinnerForFuelCostSelected> {
        return Observable.merge(
            RxAdapterView.itemSelections(itinerarySearchOptionsView.findViewById<Spinner>(R.id.fuelTypeCarSpinner)).skip(1),
            RxAdapterView.itemSelections(itinerarySearchOptionsView.findViewById<Spinner>(R.id.currencySpinner)).skip(1),
            RxAdapterView.itemSelections(itinerarySearchOptionsView.findViewById<Spinner>(R.id.capacityUnitSpinner)).skip(1)
        ).map { OnItinerarySearchSpinnerForFuelCostSelected() }
    }


    /**
     * Only the bottom validate button is observed here.
     */
    override fun onValidateClicked(): Observable<OnItinerarySearchValidateClicked> {
            return RxView.clicks(itinerarySearchOptionsView.findViewById<Button>(R.id.validate_itinerary_button_bottom)).map { OnItinerarySearchValidateClicked() }
    }

    /**
     * updateVehicleType is passed to the binder unchanged; the binder decides what it affects.
     */
    override fun initWithOptions(itineraryOptions: ItineraryOptions, updateVehicleType: Boolean) {
        itinerarySearchOptionsViewModelBinder.populateViewWithItineraryOptions(itineraryOptions, itinerarySearchOptionsView, updateVehicleType)
    }

    override fun retrieveItineraryOptions(): ItineraryOptions {
        return itinerarySearchOptionsViewModelBinder.extractItineraryOptions(itinerarySearchOptionsView)
    }

    /**
     * Delegates to the wrapped view's deInit; the binder keeps no state to release here.
     */
    override fun deinit() {
        itinerarySearchOptionsView.deInit()
    }
}
