/*
 * Action that carries a geocoded location and, as a MultiAction, bundles two actions in a fixed
 * order. The first sets the route to the ItinerarySearch component, with the flag set to true. The
 * second sets that same location as the itinerary search destination. The class also implements
 * Action directly.
 */
package com.telsavel.android.viamichelinmobile.action

import com.garvetor.android.reduxrouter.Action
import com.garvetor.android.reduxrouter.Route
import com.garvetor.android.reduxrouter.SetRouteAction
import com.garvetor.search.business.GeocodedLocation
import com.telsavel.android.viamichelinmobile.action.common.MultiAction
import com.telsavel.android.viamichelinmobile.action.itinerary.search.SetItinerarySearchDestination
import com.telsavel.android.viamichelinmobile.route.RouteComponent

open class AddressOptionsClicked(val details: GeocodedLocation):
        MultiAction(
                listOf(
                        SetRouteAction(
                                Route(RouteComponent.ItinerarySearch),
                                true
                        ),
                        SetItinerarySearchDestination(details)
                )
        ), Action
