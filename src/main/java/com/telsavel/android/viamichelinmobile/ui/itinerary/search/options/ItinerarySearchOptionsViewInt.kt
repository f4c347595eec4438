/*
 * Declares the contract between the itinerary search options screen and whatever drives it. Six
 * event streams signal that the user touched a switch, a spinner or the validate button. Three
 * more methods push an ItineraryOptions into the view, read the current one back, and tear the
 * view down. The events carry no values, so a listener reads the options through
 * retrieveItineraryOptions.
 */
package com.telsavel.android.viamichelinmobile.ui.itinerary.search.options

import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions
import com.telsavel.android.viamichelinmobile.ui.itinerary.search.OnItinerarySearchItemClicked
import com.telsavel.android.viamichelinmobile.ui.itinerary.search.OnItinerarySearchSpinnerForFuelCostSelected
import com.telsavel.android.viamichelinmobile.ui.itinerary.search.OnItinerarySearchSpinnerSelected
import com.telsavel.android.viamichelinmobile.ui.itinerary.search.OnItinerarySearchValidateClicked
import rx.Observable

interface ItinerarySearchOptionsViewInt {
    fun onSwitchClicked(): Observable<OnItinerarySearchItemClicked>
    fun onCaravanSwitchClicked() : Observable<OnItinerarySearchItemClicked>
    fun onValidateClicked(): Observable<OnItinerarySearchValidateClicked>
    fun onSpinnerSelected(): Observable<OnItinerarySearchSpinnerSelected>
    fun onDrivingDirectionClicked(): Observable<OnItinerarySearchSpinnerSelected>
    fun onSpinnerForFuelCostSelected(): Observable<OnItinerarySearchSpinnerForFuelCostSelected>
    fun retrieveItineraryOptions(): ItineraryOptions
    /**
     * The caller chooses updateVehicleType, which lets options be applied with or without the
     * vehicle-type setting being updated.
     */
    fun initWithOptions(itineraryOptions: ItineraryOptions, updateVehicleType: Boolean)
    fun deinit()
}
