/*
 * Maps each supported PoiNG subtype to its marker class with a type check, converting the POI's
 * coordinates and choosing the fields each marker shows. Hotels and gas stations get price text,
 * partners get remote images from paths, and traffic POIs use one embedded pictogram for both
 * states. The restaurant, sight and parking POIs pass their two drawable ids and poiId through
 * unchanged.
 */
package com.telsavel.android.viamichelinmobile.ui.map.marker

import com.telsavel.android.viamichelinmobile.model.GasStationPoiNG
import com.telsavel.android.viamichelinmobile.model.HotelPoiNG
import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.model.ParkingPoiNG
import com.telsavel.android.viamichelinmobile.model.PartnerPoiNG
import com.telsavel.android.viamichelinmobile.model.PoiNG
import com.telsavel.android.viamichelinmobile.model.RestaurantPoiNG
import com.telsavel.android.viamichelinmobile.model.SightPoiNG
import com.telsavel.android.viamichelinmobile.model.TrafficPoiNG
import com.telsavel.android.viamichelinmobile.model.getPrintablePrice
import com.telsavel.android.viamichelinmobile.model.getTextColor
import com.telsavel.android.viamichelinmobile.ui.map.marker.common.MarkerImage
import com.telsavel.android.viamichelinmobile.ui.map.marker.common.PoiMarkerNG

/**
 * The marker classes take their coordinates as LatLngMtp, so every branch calls getLatLng first.
 */
fun PoiNG.createMarker(): PoiMarkerNG {
    // For a hotel, the text is getPrintablePrice of priceMin when priceMin is set and null
    // otherwise. A gas station passes its price unchanged, with a color from
    // getTextColor(priceLevel). A traffic POI's id joins databaseId and productId with one space,
    // so 12 and 7 give "12 7".
    return when (this) {
        is HotelPoiNG -> HotelPoiMarker(
            position = getLatLng(this),
            mainText = priceMin?.let { getPrintablePrice(it, true, currency) },
            selectedMarkerImage,
            defaultMarkerImage,
            poiId = poiId
        )

        is RestaurantPoiNG -> RestaurantPoiMarker(
            getLatLng(this),
            selectedMarkerImage,
            defaultMarkerImage,
            poiId
        )

        is SightPoiNG -> SightPoiMarker(
            getLatLng(this),
            selectedMarkerImage,
            defaultMarkerImage,
            poiId
        )

        is GasStationPoiNG -> GasStationPoiMarker(
            getLatLng(this),
            price,
            getTextColor(priceLevel),
            selectedMarkerImage,
            defaultMarkerImage,
            poiId
        )

        is ParkingPoiNG -> ParkingPoiMarker(
            getLatLng(this),
            selectedMarkerImage,
            defaultMarkerImage,
            poiId
        )

        is PartnerPoiNG -> PartnerPoiMarker(
            getLatLng(this),
            MarkerImage.RemoteMarkerImage(selectedImagePath),
            MarkerImage.RemoteMarkerImage(defaultImagePath),
            name,
            annotationId
        )

        is TrafficPoiNG -> TrafficPoiMarker(
            position = getLatLng(this),
            selectedImage = MarkerImage.EmbeddedMarkerImage(drawableIdentifier = pictoId),
            defaultImage = MarkerImage.EmbeddedMarkerImage(drawableIdentifier = pictoId),
            annotationId = "$databaseId $productId"
        )

        else -> TODO("not implemented")
    }
}

// Copies the POI coordinates into a new position instance
private fun getLatLng(poi: PoiNG): LatLngMtp {
    val coords = poi.coords
    return LatLngMtp(coords.latitude, coords.longitude)
}
