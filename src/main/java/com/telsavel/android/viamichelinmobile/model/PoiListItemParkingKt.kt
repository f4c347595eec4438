/*
 * True only when the provider check passes and bookingUrl is non-null.
 */
@file:JvmName("PoiListItemParkingKt")

package com.telsavel.android.viamichelinmobile.model

import com.telsavel.android.viamichelinmobile.reducer.poilist.isProviderAvailable

val PoiListItemParking.isBookingAvailable: Boolean
    get() = provider.isProviderAvailable() && bookingUrl != null
