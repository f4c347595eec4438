/*
 * Builds route options from an itinerary and starts an asynchronous directions request, passing
 * each outcome to a caller-supplied lambda. With a route identifier the options go through the
 * navigation builder; without one they use MF_BASE_URL with steps on. The API key comes from the
 * context resource api_key.
 */
package com.telsavel.navigation.RouteUtils

import android.content.Context
import com.mapbox.navigation.base.internal.extensions.MapboxRouteOptionsUtils
import com.mapbox.navigation.ui.SettingsManager
import com.brasano.api.direction.DirectionRequestCallback
import com.brasano.api.direction.Directions
import com.brasano.api.direction.models.DirectionsErrorException
import com.brasano.api.direction.models.DirectionsRoute
import com.brasano.api.direction.models.Language
import com.brasano.api.direction.models.RouteOptions
import com.brasano.api.direction.models.DirectionsWaypoint

public object FindRoute {
    /**
     * The directions service; a setting, so that another server can stand in for it.
     */
    var MF_BASE_URL = "https://api.directions.example"

    /**
     * Returns the Directions client after calculate has been called on it, or null if the builder
     * chain produces null; results arrive later through the lambdas.
     */
    fun <T>findRoute(
        itineraryOptionsWithSteps: ItineraryOptionsWithSteps,
        application: Context,
        routeIdentifier: String? = null,
        language: String?,
        onRouteReadyCallback: (List<T>) -> Unit,
        onRouteRequestCanceledCallback: () -> Unit,
        onRouteRequestFailureCallback: (String) -> Unit,
    ) : Directions? {
        val routeOptions = getRouteOptions(itineraryOptionsWithSteps,routeIdentifier,language,application)
        // A null from apiKey or build skips the request entirely, so none of the callbacks will
        // run.
        return Directions.builder()
            .routeOptions(routeOptions)
           .apiKey(getResourceFromContext(application, "api_key"))?.build()?.also {
               it.calculate(routeOptions = routeOptions,object :
                   DirectionRequestCallback {
                   override fun onRouteReady(
                       routes: List<DirectionsRoute>,
                       waypoints: List<DirectionsWaypoint>,
                   ) {
                       // Copies the routes into a new list, then casts it unchecked to List<T>;
                       // callers must pick T as DirectionsRoute or a supertype to read it.
                       val responseRoutes = mutableListOf<DirectionsRoute>()
                       routes.forEach { responseRoutes.add(it) }
                       onRouteReadyCallback(responseRoutes as List<T>)
                   }

                   override fun onRouteRequestCanceled() {
                       onRouteRequestCanceledCallback()
                   }

                   override fun onRouteRequestFailure(
                       directionErrorException: DirectionsErrorException,
                   ) {
                       // Failures reach the caller only as a formatted message string built with
                       // the application context, not as the exception.
                       onRouteRequestFailureCallback(ServerErrorCodeFormatterNG.getFormattedErrorMessage(context = application, error = directionErrorException))
                   }

               })
           }
    }

    private fun getRouteOptions(
        itineraryOptionsWithSteps: ItineraryOptionsWithSteps,
        routeIdentifier: String?,
        language: String?,
        application: Context,
    ): com.brasano.api.direction.models.RouteOptions {
         val routeOptions = with(MFRouteConverter) { itineraryOptionsWithSteps.toRouteOptions(language.toLanguage()) }
         // The speed-reduction flag is read from app settings on each request.
         return if(routeIdentifier != null){
             MapboxRouteOptionsUtils.buildRouteOptionsForNavigation(routeOptions,routeIdentifier,SettingsManager.getSpeedReductionActivated(application))
         } else{
            routeOptions.copy(baseUrl = MF_BASE_URL,steps = true)
         }
    }

    /**
     * Example: "fr_FR" becomes "fr-FR" before lookup; null gives EN_GB.
     */
    fun String?.toLanguage(): Language{
        return if (this == null) Language.EN_GB
        else Language.getValueOf(this.replace("_","-"))
    }
}
