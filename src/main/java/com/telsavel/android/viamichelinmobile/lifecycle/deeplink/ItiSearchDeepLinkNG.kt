/*
 * Opens the itinerary search route for links whose scheme or authority is itinerary_form, ignoring
 * the uri contents and extras.
 */
package com.telsavel.android.viamichelinmobile.lifecycle.deeplink

import android.net.Uri
import android.os.Bundle

import com.garvetor.android.reduxrouter.Route
import com.garvetor.android.reduxrouter.SetRouteAction
import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.route.RouteComponent

class ItiSearchDeepLinkNG(val store: AppStore) : DeepLinkingLifeCycleNG("itinerary_form") {
    override fun doAction(activity: MainActivity, uri: Uri, bundle: Bundle?) {
        store.dispatch(SetRouteAction(Route(RouteComponent.ItinerarySearch), true))
    }
}
