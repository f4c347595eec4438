package com.telsavel.android.viamichelinmobile.action.address

import android.content.Context
import com.garvetor.android.reduxrouter.Action
import com.garvetor.search.business.GeocodedLocation

/**
 * Action to send when detail of an address has been fetched.
 */
data class AddressDetailFetched(val ctx: Context,val detailedAddress : GeocodedLocation) : Action
