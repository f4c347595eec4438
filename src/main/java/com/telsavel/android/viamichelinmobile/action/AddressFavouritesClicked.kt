/*
 * Action that carries one non-null geocoded location.
 */
package com.telsavel.android.viamichelinmobile.action

import com.garvetor.android.reduxrouter.Action
import com.garvetor.search.business.GeocodedLocation

open class AddressFavouritesClicked(val details: GeocodedLocation):Action
