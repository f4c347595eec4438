/*
 * Visitor over the map marker kinds, one visit overload per marker class. Each marker's accept
 * calls the overload for its own type, so one implementation can handle every kind without
 * instanceof checks. Adding a marker kind means adding an overload here, and every implementer
 * must then provide it.
 */
package com.telsavel.android.viamichelinmobile.home.map.models;

import com.telsavel.android.viamichelinmobile.home.map.markers.marker.AdMarker;
import com.telsavel.android.viamichelinmobile.home.map.markers.marker.GasStationMarker;
import com.telsavel.android.viamichelinmobile.home.map.markers.marker.HotelMarker;
import com.telsavel.android.viamichelinmobile.home.map.markers.marker.ParkingPoiMarker;
import com.telsavel.android.viamichelinmobile.home.map.markers.marker.RestaurantPoiMarker;
import com.telsavel.android.viamichelinmobile.home.map.markers.marker.SearchAdressMarker;
import com.telsavel.android.viamichelinmobile.home.map.markers.marker.SightPoiMarker;
import com.telsavel.android.viamichelinmobile.home.map.markers.marker.StepMarker;
import com.telsavel.android.viamichelinmobile.home.map.markers.marker.TrafficMarker;

public interface MapMarkerVisitor {

    /**
     * Overloads are chosen at compile time from the static type of the argument inside each accept
     * method, not from the runtime type.
     */
    void visit(StepMarker stepMarker);

    void visit(HotelMarker hotelMarker);

    void visit(ParkingPoiMarker parkingPoiMarker);

    void visit(RestaurantPoiMarker restaurantPoiMarker);

    void visit(GasStationMarker gasStationMarker);

    void visit(SearchAdressMarker searchAdressMarker);

    void visit(AdMarker adMarker);

    void visit(TrafficMarker trafficMarker);

    void visit(SightPoiMarker sightPoiMarker);

    void visit(CurrentLocationMapAnnotationMarker currentLocationMapAnnotationMarker);
}
