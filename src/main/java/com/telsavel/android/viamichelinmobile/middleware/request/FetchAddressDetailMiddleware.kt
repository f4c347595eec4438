/*
 * Intercepts every AddressDefined action and, if the home bottom sheet holds no address detail
 * yet, starts an asynchronous reverse-geocoding request for the action's coordinates, then passes
 * the action on. Before each request, any pending request with the same tag is cancelled. The
 * listener reports back to the same AppStore. On success with a first location, it dispatches
 * AddressDetailFetched followed by a route change to Home/Address. On an empty result or a request
 * error, it dispatches AddressDetailFetchError and shows its message in a long toast.
 */
package com.telsavel.android.viamichelinmobile.middleware.request

import android.content.Context
import android.widget.Toast

import com.garvetor.android.reduxrouter.Action
import com.garvetor.android.reduxrouter.Route
import com.garvetor.android.reduxrouter.SetRouteAction
import com.garvetor.nf.MTPBodyError
import com.garvetor.nf.MTPRequestManager
import com.garvetor.search.business.GeocodingResponse
import com.garvetor.search.listener.GeocodingResponseListener
import com.garvetor.search.request.MTPReverseGeocodingBuilder
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.address.AddressDefined
import com.telsavel.android.viamichelinmobile.action.address.AddressDetailFetchError
import com.telsavel.android.viamichelinmobile.action.address.AddressDetailFetched
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.ui.utils.MToast

import me.tatarka.redux.middleware.Middleware

/**
 * Tag shared by the cancel call and the builder, so a new lookup can cancel an earlier one that is
 * still pending.
 */
private const val REQUEST_TAG = "address_geocoding"

/**
 * MiddleWare to fetch the Address detail based on LatLng
 */
class FetchAddressDetailMiddleware(private val appStore: AppStore) : Middleware<Action, Action> {

    /**
     * The action always goes to next unchanged, whether or not a lookup was started, and the
     * chain's result is returned as is.
     */
    override fun dispatch(next: Middleware.Next<Action, Action>, action: Action): Action {
        with(action) {
            // A null addressDetail is the only trigger, so an address that already shows detail
            // never causes another request.
            if (this is AddressDefined
                && appStore.state.homeState.bottomSheetAddressState.addressDetail == null
            ) {
                geocodingAddress(this.ctx, latLng.latitude.toString(), latLng.longitude.toString())
            }
            return next.next(action)
        }
    }

    private fun geocodingAddress(context: Context, latitude: String?, longitude: String?) {
        // Cancelling before building means an older, slower response cannot arrive after this
        // request's response.
        MTPRequestManager.getInstance().cancelRequestsByTag(context, REQUEST_TAG)
        MTPReverseGeocodingBuilder()
            .setLatitude(latitude)
            .setLongitude(longitude)
            .setTag(REQUEST_TAG)
            .setListener(object : GeocodingResponseListener() {
                override fun onSuccess(geocodingResponse: GeocodingResponse) {
                    // A missing content or location list counts as empty and falls through to the
                    // error branch.
                    val geocodedLocations = geocodingResponse.geocodingContent?.geocodedLocations ?: emptyList()
                    if (geocodedLocations.isNotEmpty() && geocodedLocations[0] != null) {
                        // Only the first location is used, and the fetched action reaches the
                        // store before the route action.
                        appStore.dispatch(AddressDetailFetched(context, geocodedLocations[0]!!))
                        appStore.dispatch(SetRouteAction(Route(RouteComponent.Home, RouteComponent.Address), false))
                    } else {
                        context.getString(R.string.toast_geo_error).let {
                            // Errors built here carry code 0, as does the fallback in onError.
                            val detailFetchError = AddressDetailFetchError(0, it)
                            appStore.dispatch(detailFetchError)
                            MToast.showStandardToast(context, detailFetchError.errorMsg, Toast.LENGTH_LONG)
                        }
                    }
                }

                override fun onError(mtpBodyError: MTPBodyError) {
                    // The server's code and message are used when present, and a null message
                    // becomes an empty string.
                    val detailFetchError = if (mtpBodyError.error != null) {
                        AddressDetailFetchError(mtpBodyError.error.errorCode, mtpBodyError.error.errorMsg
                            ?: "")
                    } else {
                        AddressDetailFetchError(0, context.getString(R.string.error_message) ?: "")
                    }
                    appStore.dispatch(detailFetchError)
                    MToast.showStandardToast(context, detailFetchError.errorMsg, Toast.LENGTH_LONG)
                }

            })
            .buildRequest().execute(context)
    }

}
