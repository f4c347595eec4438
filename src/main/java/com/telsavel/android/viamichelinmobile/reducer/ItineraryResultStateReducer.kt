/*
 * Reduces the ItineraryResult slice of the app state, and SubStateReducer is given the route
 * component and a selector for itineraryResultState. For forward actions, every child reducer runs
 * on its part of the existing or initial state. The action type then decides which extra fields
 * are replaced as well, such as itinerary options and steps, highlighted campaigns or the bottom
 * sheet state. On coming back from a child route, the part that route changed is reset. Going back
 * drops the whole slice to null. The child reducers are fields created once per instance, so they
 * live as long as this reducer does.
 */
package com.telsavel.android.viamichelinmobile.reducer

import com.garvetor.android.reduxrouter.Action
import com.garvetor.android.reduxrouter.Route
import com.garvetor.android.reduxrouter.SetRouteAction
import com.telsavel.android.viamichelinmobile.action.BottomSheetAction
import com.telsavel.android.viamichelinmobile.action.itinerary.HighlightedCampaignFetched
import com.telsavel.android.viamichelinmobile.action.itinerary.result.ResetItineraryResultState
import com.telsavel.android.viamichelinmobile.action.map.SetItineraries
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.state.HighlightedCampaign
import com.telsavel.android.viamichelinmobile.state.ItineraryResultState
import com.telsavel.android.viamichelinmobile.state.PoiRefreshButtonState
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.BottomSheetState

class ItineraryResultStateReducer: SubStateReducer<ItineraryResultState?>(RouteComponent.ItineraryResult, {it.itineraryResultState}) {
	private var bottomSheetState: BottomSheetState? = null
	private var mapStateReducer = MapStateReducer()
	private var poiReducer = PoiReducer()

	private var bottomSheetItiResultReducer = BottomSheetItiResultReducer()
	private var itiPoiDialogReducer = ItiPoiDialogReducer()
	private var itineraryResultHeaderReducer = ItineraryResultHeaderReducer()


	// ResetItineraryResultState removes the slice. Any other action arriving while the slice is
	// null starts from the initial state, so it recreates the slice.
	override fun buildGoState(state: ItineraryResultState?, action: Action): ItineraryResultState? {
		if (action is ResetItineraryResultState) {
			return null
		}

		val existState = state ?: ItineraryResultState.initial()


		// All child reducers run on every action before the type check, so each branch below
		// stores their results. Without this, an action handled only by a child would be lost.
		val mapState = mapStateReducer.reduce(action, existState.mapState)
		val poiState = poiReducer.reduce(action, existState.poiState)
		val bottomSheetItiResultState=bottomSheetItiResultReducer.reduce(action,existState.bottomSheetItineraryState)
		val itiPoiDialogState=itiPoiDialogReducer.reduce(action,existState.itiPoiDialogState)
		val headerState = itineraryResultHeaderReducer.reduce(action, existState.itineraryResultHeaderState)

		// SetItineraries also stores the itinerary options and a new list built from the steps,
		// alongside the child results.
		return if (action is SetItineraries)
			existState.copy(
				mapState = mapState,
				poiState = poiState,
				bottomSheetItineraryState = bottomSheetItiResultState,
				itineraryResultHeaderState = headerState,
				itineraryOptions = action.itineraryOptionsWithSteps.itineraryOptions,
				steps = action.itineraryOptionsWithSteps.steps.toList(),
				itiPoiDialogState = itiPoiDialogState
				)
        else if(action is HighlightedCampaignFetched){
            // Each fetched campaign is converted, with the highlight text and color taken as null
            // when it has no highlight. The resulting list replaces any earlier campaigns.
            val campaignsList:MutableList<HighlightedCampaign> = mutableListOf()
            action.campaign.forEach{
                val campaign = HighlightedCampaign(it.name,it.message,it.highlight?.text,it.highlight?.color,it.url,it.img)
                campaignsList.add(campaign)
            }
            return existState.copy(mapState = mapState,
                poiState = poiState,
                bottomSheetItineraryState = bottomSheetItiResultState,
                itineraryResultHeaderState = headerState,
                highlightedCampaigns = campaignsList,
                itiPoiDialogState = itiPoiDialogState)

        }
		else if(action is SetRouteAction)
			existState.copy(
				mapState = mapState,
				poiState = poiState,
				bottomSheetItineraryState = bottomSheetItiResultState,
				itineraryResultHeaderState = headerState,
				itiPoiDialogState = itiPoiDialogState
				)
		else if(action is BottomSheetAction)
			// The bottom sheet state is copied from the action itself, not from a child reducer.
			existState.copy(
				mapState = mapState,
				poiState = poiState,
				bottomSheetItineraryState = bottomSheetItiResultState,
				itineraryResultHeaderState = headerState,
				itiPoiDialogState = itiPoiDialogState,
				bottomSheetState = action.bottomSheetState
			)
		else {
			existState.copy(
				mapState = mapState,
				poiState = poiState,
				bottomSheetItineraryState = bottomSheetItiResultState,
				itineraryResultHeaderState = headerState,
				itiPoiDialogState = itiPoiDialogState
			)
		}

	}


	// The last component of the route being left decides which part to reset. valueOf throws
	// IllegalArgumentException for a name that is not a RouteComponent, and last() throws on an
	// empty list.
	override fun buildComebackState(state: ItineraryResultState?, oldRoute: Route, newRoute: Route): ItineraryResultState? {
		var existState = state ?: ItineraryResultState.initial()
		when (RouteComponent.valueOf(oldRoute.components.last())) {
			RouteComponent.PoiList -> {
				// Leaving the POI list clears the selected POI type, resets the annotation state
				// and hides the refresh button.
				existState = existState.copy(poiState = existState.poiState.copy(selectedPoiType = PoiTypeNG.None(), poiAnnotationState =  existState.poiState.poiAnnotationState.copy(null), poiRefreshButtonState = PoiRefreshButtonState.Invisible))
			}
			RouteComponent.ItineraryResult-> {
				// Coming back from a deeper ItineraryResult route clears the road sheets, the HTML
				// content and the road sheet error flag.
				existState = existState.copy(bottomSheetItineraryState = existState.bottomSheetItineraryState.copy(roadsheets = null, htmlContent = null, roadsheetError = false))
			}
			RouteComponent.PoiDetail -> {
				// Leaving POI detail only deselects the annotation, so the rest of the POI state
				// is kept.
				existState = existState.copy(poiState = existState.poiState.copy(poiAnnotationState = existState.poiState.poiAnnotationState.copy(poiAnnotationSelected = null)))
			}
			RouteComponent.PoiFilter ->{
				// This shows the header again after the header reducer hid it when the PoiFilter
				// route was entered.
				existState = existState.copy(itineraryResultHeaderState = existState.itineraryResultHeaderState.copy(isItiResultHeaderVisible = true))
			}
			RouteComponent.CostView->{
				// Leaving the cost view clears the road sheet data and the cost URLs. It also
				// shows the header again, because that header was hidden when the CostView route
				// was entered.
				existState = existState.copy(bottomSheetItineraryState = existState.bottomSheetItineraryState.copy(roadsheets = null, htmlContent = null, roadsheetError = false,costUrl = emptyList()), itineraryResultHeaderState = existState.itineraryResultHeaderState.copy(isItiResultHeaderVisible = true))
			}
			else -> {
			}
		}
		return existState
	}

	// Going back past this screen discards the slice. The next forward action then rebuilds it
	// from the initial state.
	override fun buildBackState(state: ItineraryResultState?): ItineraryResultState? {
		return null
	}

}
