/*
 * Composite action that builds three actions eagerly from its constructor arguments: a route
 * change to the itinerary search component, a steps update that also receives the context, and a
 * search-options update.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.search

import android.content.Context

import com.garvetor.android.reduxrouter.Action
import com.garvetor.android.reduxrouter.Route
import com.garvetor.android.reduxrouter.SetRouteAction
import com.garvetor.search.business.GeocodedLocation
import com.telsavel.android.viamichelinmobile.action.common.MultiAction
import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions
import com.telsavel.android.viamichelinmobile.route.RouteComponent

/**
 * Open so it can be subclassed; the list order fixes the order in which the three actions are
 * handed to MultiAction.
 */
open class ConfigureOptionsOnItinerarySearch(val ctx: Context,
                                             val steps: List<GeocodedLocation>,
                                             val itineraryOptions: ItineraryOptions)
    : MultiAction(listOf(SetRouteAction(Route(RouteComponent.ItinerarySearch), true),
                         UpdateSteps(steps, ctx),
                         UpdateItiSearchOption(itineraryOptions))),
      Action
