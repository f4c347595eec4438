/*
 * An action wrapping a single GeocodedLocation, exposed as the mtpLocation property.
 */
package com.telsavel.android.viamichelinmobile.action.search

import com.garvetor.android.reduxrouter.Action
import com.garvetor.search.business.GeocodedLocation

class AddressSearchResult(val mtpLocation: GeocodedLocation): Action
