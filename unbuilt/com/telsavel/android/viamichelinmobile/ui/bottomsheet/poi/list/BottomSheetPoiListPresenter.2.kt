package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list

import com.telsavel.android.viamichelinmobile.model.AddressListItemHotel
import com.telsavel.android.viamichelinmobile.model.PoiListItemBase
import com.telsavel.android.viamichelinmobile.model.PoiListItemGasStation
import com.telsavel.android.viamichelinmobile.model.PoiListItemHotel
import com.telsavel.android.viamichelinmobile.model.PoiListItemParking
import com.telsavel.android.viamichelinmobile.model.PoiListItemPartner
import com.telsavel.android.viamichelinmobile.model.PoiListItemRestaurant
import com.telsavel.android.viamichelinmobile.model.PoiListItemTourism
import com.telsavel.android.viamichelinmobile.model.PoiT

/**
 * Hotels, parking and address hotels give their booking URL; restaurants, tourism and partners
 * give their redirection URL. Any other item, gas stations included, has no detail URL and gets
 * null.
 */
fun PoiListItemBase.detailUrl() =
    when (this) {
        is PoiListItemHotel -> this.bookingUrl
        is PoiListItemRestaurant -> this.redirectionUrl
        is PoiListItemTourism -> this.redirectionUrl
        is PoiListItemPartner -> this.redirectionUrl
        is PoiListItemParking -> this.bookingUrl
        is AddressListItemHotel -> this.bookingUrl
        else -> null
    }


/**
 * Any item type not listed here falls back to PoiT.Hotel, so an unknown subtype is treated as a
 * hotel.
 */
fun PoiListItemBase.getPoiT() =
    when (this) {
        is PoiListItemHotel -> PoiT.Hotel
        is PoiListItemRestaurant -> PoiT.Restaurant
        is PoiListItemTourism -> PoiT.Tourism
        is PoiListItemGasStation -> PoiT.GasStation
        is PoiListItemParking -> PoiT.Parking
        is PoiListItemPartner -> PoiT.Partner
        else -> PoiT.Hotel
    }
