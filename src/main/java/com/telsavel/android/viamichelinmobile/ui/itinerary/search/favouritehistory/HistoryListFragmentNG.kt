/*
 * Shows the saved itinerary history as a list and turns a tapped row into a new itinerary request.
 * Each resume reloads itinerary-type History records from the database, copies each record's
 * stored form values into an ItiFormElementsNG, and gives that list to a freshly built adapter on
 * the fragment's RecyclerView. Events posted on the UI bus drive the rest: a row click is mapped
 * back to its list entry and dispatched to the app store, and a confirmed history deletion clears
 * the adapter. The bus registration and the database handle are tied to the lifecycle, from
 * onCreate to onDestroy and from the first resumed updateList to onDetach.
 */
package com.telsavel.android.viamichelinmobile.ui.itinerary.search.favouritehistory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvetor.search.business.GeocodedLocation
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.itinerary.search.AskItineraries
import com.telsavel.android.viamichelinmobile.common.database.TelsaVelDatabase
import com.telsavel.android.viamichelinmobile.common.database.models.History
import com.telsavel.android.viamichelinmobile.common.database.models.HistoryType
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.itinerary.history.business.events.OnHistoryItemClickEvent
import com.telsavel.android.viamichelinmobile.menu.events.ValidateSuppressOfHistoryEvent
import com.telsavel.android.viamichelinmobile.state.AskItineraryContext
import com.telsavel.android.viamichelinmobile.state.CapacityNG
import com.telsavel.android.viamichelinmobile.state.CarCategoryNG
import com.telsavel.android.viamichelinmobile.state.CurrencyNG
import com.telsavel.android.viamichelinmobile.state.DistanceUnitNG
import com.telsavel.android.viamichelinmobile.state.FuelTypeNG
import com.telsavel.android.viamichelinmobile.state.VehicleTypeNG
import com.telsavel.android.viamichelinmobile.ui.common.utils.BusUiProvider

class HistoryListFragmentNG : Fragment() {
    private var recyclerView: RecyclerView? = null
    private var adapter: HistoryItineraryRecyclerViewAdapterNG? = null

    /**
     * Opened by updateList and closed and nulled in onDetach; it stays null until the first
     * resumed updateList.
     */
    private var database: TelsaVelDatabase? = null

    /**
     * Holds the rows in the order they are shown, so an adapter position from a click indexes
     * straight into it; each resumed updateList replaces it with a new list.
     */
    internal var itiElements: MutableList<ItiFormElementsNG> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts from here until the unregister in onDestroy, so the onEvent handlers
        // can run at any point in that span.
        BusUiProvider.getInstance().register(this)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_foldable, container, false);
        // The layout's root view itself is used as the list, so a root of any other view type
        // would throw ClassCastException here.
        recyclerView = view as RecyclerView
        return view;
    }

    override fun onResume() {
        super.onResume()
        // The list is reloaded on every resume, so history written while the fragment was in the
        // background is picked up.
        updateList()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onDetach() {
        super.onDetach()
        // Closing here pairs with the open in updateList; nulling makes the next updateList fetch
        // the instance again.
        if (database != null) {
            database?.close()
            database = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        BusUiProvider.getInstance().unregister(this)
    }

    /**
     * IllegalStateException can come from requireActivity and requireContext when the fragment is
     * not attached.
     */
    @Throws(IllegalStateException::class)
    fun updateList() {

        // Calls made while the fragment is not resumed do nothing and leave the current list and
        // adapter as they are.
        if (isResumed) {
            database = TelsaVelDatabase.getInstance(activity)
            val histories = database!!.historyDB.getHistoriesByType(HistoryType.TYPE_ITINERARY)
            // On a null or empty result itiElements is emptied, and the adapter is still
            // rebuilt with it.
            if (histories != null && histories.size > 0) {
                itiElements = convertHistoriesToItiFormElement(histories)
            } else {
                itiElements = arrayListOf()
            }
            // A new adapter is built on every update rather than refreshing the old one, and the
            // field is replaced so the suppress event reaches the current adapter.
            adapter = HistoryItineraryRecyclerViewAdapterNG(
                requireActivity().applicationContext,
                itiElements
            )

            recyclerView!!.layoutManager = LinearLayoutManager(recyclerView!!.context)
            // Without this check, every resume would add another divider decoration to the same
            // RecyclerView.
            if (recyclerView!!.itemDecorationCount == 0) {
                recyclerView!!.addItemDecoration(SimpleItemDecorationNG(requireContext()))
            }
            recyclerView!!.adapter = adapter
        }
    }

    /**
     * Maps each History one to one, in query order, copying every field of its itiElements into a
     * new ItiFormElementsNG.
     */
    private fun convertHistoriesToItiFormElement(histories: List<History>): MutableList<ItiFormElementsNG> {
        val itiElements: MutableList<ItiFormElementsNG> = arrayListOf()

        histories.forEach { history ->
            val startLocation = history.itiElements.startLocation
            val stepLocations: List<GeocodedLocation> = history.itiElements.stepLocations
            val endLocation = history.itiElements.endLocation
            val typeItinerary = history.itiElements.typeItinerary
            val fuelType: FuelTypeNG = history.itiElements.fuelType
            val vehicleType: VehicleTypeNG =
                history.itiElements.vehicleType
            val carCategory: CarCategoryNG =
                history.itiElements.carCategory
            val currency: CurrencyNG = history.itiElements.currency
            val capacity: CapacityNG = history.itiElements.capacity
            val distanceUnit: DistanceUnitNG =
                history.itiElements.distanceUnit
            val avoidMotorways = history.itiElements.isAvoidMotorways
            val avoidTolls = history.itiElements.isAvoidTolls
            val avoidCongestionChargeZones =
                history.itiElements.isAvoidCongestionChargeZones
            val avoidOffroadConnections = history.itiElements.isAvoidOffroadConnections
            val allowBorderCrossings = history.itiElements.isAllowBorderCrossings
            val withCaravan = history.itiElements.isWithCaravan
            val useTrafficInCost = history.itiElements.isUseTrafficInCost
            val idx = history.itiElements.idx
            val useSignature = history.itiElements.isUseSignature
            val carFuelCost = history.itiElements.carFuelCost
            val motoFuelCost = history.itiElements.motoFuelCost
            val hasUserVehicle = history.itiElements.hasUserVehicle
            val consumptionCity = history.itiElements.consumptionCity
            val consumptionRoad = history.itiElements.consumptionRoad
            val consumptionHighway = history.itiElements.consumptionHighway

            // The constructor takes the end location before the step list, which is not the order
            // the values are read above.
            itiElements.add(ItiFormElementsNG(startLocation,
                endLocation,
                stepLocations,
                typeItinerary,
                fuelType,
                vehicleType,
                carCategory,
                currency,
                capacity,
                distanceUnit,
                avoidMotorways,
                avoidTolls,
                avoidCongestionChargeZones,
                avoidOffroadConnections,
                allowBorderCrossings,
                withCaravan,
                useTrafficInCost,
                idx,
                useSignature,
                carFuelCost,
                motoFuelCost,
                hasUserVehicle,
                consumptionCity,
                consumptionRoad,
                consumptionHighway))
        }

        return itiElements


    }


    fun onEvent(event: OnHistoryItemClickEvent) {
        // The clicked row view is mapped back to its adapter position, which indexes itiElements;
        // a null RecyclerView or a view that is no longer bound gives NO_POSITION or null, and
        // nothing is dispatched.
        val position = recyclerView?.getChildAdapterPosition(event.view)
        if (position == null || position == RecyclerView.NO_POSITION) return
        val steps = itiElements[position].toItineraryOptionsWithSteps()
        // The stored options and steps are sent to the app store as a new itinerary request,
        // tagged with the History context.
        ReduxUtils.getAppStore(this).dispatch(AskItineraries(steps, AskItineraryContext.History))
    }

    fun onEvent(event: ValidateSuppressOfHistoryEvent) {
        // Before the first resumed updateList the adapter is null, so the event is ignored.
        adapter?.clear()
    }

}
