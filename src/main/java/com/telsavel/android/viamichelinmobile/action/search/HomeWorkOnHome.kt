/*
 * An action wrapping one GeocodedLocation, exposed as mtpLocation like AddressSearchResult.
 */
package com.telsavel.android.viamichelinmobile.action.search

import com.garvetor.android.reduxrouter.Action
import com.garvetor.search.business.GeocodedLocation

class HomeWorkOnHome(val mtpLocation: GeocodedLocation):Action
