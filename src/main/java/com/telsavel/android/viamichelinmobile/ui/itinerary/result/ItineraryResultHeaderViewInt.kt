/*
 * Contract between the header presenter and view: three rendering calls in, and a nullable stream
 * of OnHeaderClicked markers out.
 */
package com.telsavel.android.viamichelinmobile.ui.itinerary.result

import rx.Observable

interface ItineraryResultHeaderViewInt {

    fun onHeaderClicked(): Observable<OnHeaderClicked>?
    class OnHeaderClicked
    fun displayDepartureAndArrival(departureLabel: String?, arrivalLabel: String?, departureImg: Int?, arrivalImg: Int?)
    fun displayVehicleType(vehicleImg: Int)
    fun showDepartureAndArrival(enable: Boolean)
}
