package com.telsavel.android.viamichelinmobile.middleware

import com.garvetor.android.userinfos.favourite.models.UserAddress
import com.garvetor.android.userinfos.favourite.models.UserItinerary
import com.telsavel.android.viamichelinmobile.search.business.address.model.Address
import com.telsavel.android.viamichelinmobile.ui.itinerary.search.favouritehistory.ItiFormElementsNG

/**
 * Steps are kept in travel order: start, intermediate steps, then end. A missing start or end is
 * left out, so an empty form gives no steps.
 */
fun ItiFormElementsNG.toUserItinerary(): UserItinerary {
    val retUserIti = UserItinerary()
    val steps: MutableList<UserAddress> =  mutableListOf()

    this.startLocation?.let {
        // Only the formatted address and coordinates are carried over. The other four text fields
        // stay empty.
        steps.add(UserAddress(it.formattedAddress, "", "", "", "", it.latitude, it.longitude))
    }
    this.stepLocations.forEach {
        steps.add(UserAddress(it.formattedAddress, "", "", "", "", it.latitude, it.longitude))
    }
    this.endLocation?.let {
        steps.add(UserAddress(it.formattedAddress, "", "", "", "", it.latitude, it.longitude))
    }
    retUserIti.steps = steps
    return retUserIti
}

internal fun Address.toUserAddress(): UserAddress {
    return UserAddress(
        this.address,
        "",
        "",
        "",
        "",
        this.geocodedLocation.latitude,
        this.geocodedLocation.longitude)
}
