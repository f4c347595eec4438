/*
 * Binds each saved itinerary form to a history row that shows the departure, each intermediate
 * step and the arrival, each with its address text and a step label. onCreateViewHolder inflates
 * the row, and its ViewHolder finds the departure and destination slots. onBindViewHolder fills
 * those slots and adds the step rows through updateSteps, which also supplies the arrival's label
 * index. The adapter keeps the caller's own list, so clear and changeItiElements change that list
 * in place and then notify a full redraw.
 */
package com.telsavel.android.viamichelinmobile.ui.itinerary.search.favouritehistory

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garvetor.search.business.GeocodedLocation
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.common.ItineraryUtilsNG
import com.telsavel.android.viamichelinmobile.common.LocationUtils
import com.telsavel.android.viamichelinmobile.itinerary.history.business.HistoryStepsViewHolder
import com.telsavel.android.viamichelinmobile.itinerary.history.business.StepHolder

open class ItiElementsRecyclerViewAdapterNG (private val context: Context, itiFormElements: MutableList<ItiFormElementsNG>) : RecyclerView.Adapter<ItiElementsRecyclerViewAdapterNG.ViewHolder>() {

	/**
	 * The list from the constructor is kept by reference, not copied, so changes made here are
	 * seen by whoever passed it in, and changes made outside need a notify call.
	 */
	val itiFormElements: MutableList<ItiFormElementsNG> = itiFormElements;



	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		val itemView = LayoutInflater.from(parent.context).inflate(R.layout.history_itinerary_row, parent, false)
		return ViewHolder(itemView)
	}




	/**
	 * Override the onBindViewHolder method to properly set the data for each item.
	 */
	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		// Cleared first, since RecyclerView reuses a holder for other positions before this one.
		holder.clear()
		val itiElements = itiFormElements[position]
		val startLocation = itiElements.startLocation
		holder.departureViewHolder.stepIcon.setBackgroundResource(R.drawable.ic_annotation_departure)
		updateViewHolderWithLocationAndIndex(holder.departureViewHolder, startLocation, START_INDEX)
		// Labels run from departure 0, through steps from 1, to the arrival: with two steps the
		// steps get 1 and 2 and the arrival gets 3; with no steps the arrival gets 1.
		val indexLastStep = updateSteps(holder, itiElements)
		val endLocation = itiElements.endLocation
		updateViewHolderWithLocationAndIndex(holder.arrivalViewHolder, endLocation, indexLastStep)
		holder.arrivalViewHolder.stepIcon.setBackgroundResource(R.drawable.ic_annotation_arrival)
	}

	private fun updateViewHolderWithLocationAndIndex(holder: StepHolder, location: GeocodedLocation?, index: Int) {
		holder.stepLocation.text = textValueForLocation(context, location)
		holder.stepLetter.text = ItineraryUtilsNG.getStepLabel(index)
	}


	/**
	 * Returns the index after the last step, which is FIRST_STEP_INDEX when there are no steps.
	 */
	private fun updateSteps(holder: ViewHolder, itiElements: ItiFormElementsNG): Int {
		var index = FIRST_STEP_INDEX
		val stepLocations = itiElements.stepLocations
		if (!stepLocations.isEmpty()) {
			for (location in stepLocations) {
				holder.updateStepRow(textValueForLocation(context, location), index)
				index++
			}
		}
		return index
	}

	/**
	 * Get the size of the backing list.
	 */
	override fun getItemCount(): Int {
		return itiFormElements.size
	}



	/**
	 * A concrete ViewHolder for this adapter. Must extend HistoryStepsViewHolder.
	 */
	class ViewHolder(view: View) : HistoryStepsViewHolder(view) {


		lateinit var departureViewHolder : StepHolder
		lateinit var arrivalViewHolder :StepHolder

		/**
		 * Both lateinit holders are set during construction, so they exist before any bind.
		 */
		init {
			initViewItineraryHolder(view)
		}

		private fun initViewItineraryHolder(view: View) {
			departureViewHolder = StepHolder(view.findViewById(R.id.departure))
			arrivalViewHolder = StepHolder(view.findViewById(R.id.destination))
		}


	}



	private fun textValueForLocation(context: Context?, inLocation: GeocodedLocation?): String {
		return LocationUtils.getAddressForDisplay(context, inLocation)
	}

	/**
	 * Empties the held list, which is also the caller's list, and redraws every row.
	 */
	fun clear(){
		itiFormElements.clear()
		notifyDataSetChanged()
	}

	companion object {

		private const val START_INDEX = 0
		private const val FIRST_STEP_INDEX = 1
	}
	/**
	 * Refills the held list in place with newHistories, then redraws every row.
	 */
	fun changeItiElements(newHistories: List<ItiFormElementsNG>){
		itiFormElements.clear()
		itiFormElements.addAll(newHistories)
		notifyDataSetChanged()
	}
}
