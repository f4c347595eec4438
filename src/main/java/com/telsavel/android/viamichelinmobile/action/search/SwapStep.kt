/*
 * An action carrying a List of GeocodedLocation; nothing here checks the list's size or order.
 */
package com.telsavel.android.viamichelinmobile.action.search

import com.garvetor.android.reduxrouter.Action
import com.garvetor.search.business.GeocodedLocation

class SwapStep(val locations: List<GeocodedLocation>):Action
