/*
 * Action carrying an optional geocoded location that is allowed to be null.
 */
package com.telsavel.android.viamichelinmobile.action

import com.garvetor.android.reduxrouter.Action
import com.garvetor.search.business.GeocodedLocation

open class BottomSheetAddressExpanded(val location: GeocodedLocation?): Action
