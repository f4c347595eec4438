/*
 * Turns one POI into its map annotation by double dispatch: the POI's accept call lands on the
 * visit overload for its concrete type, which builds the matching marker factory and stores that
 * factory's result. The caller then reads the result through getMarker. MPMMarkerCreator builds a
 * fresh visitor for every POI, so no result carries over from one POI to the next.
 */
package com.telsavel.android.viamichelinmobile.home.map.markers;

import com.garvetor.poi.vm.mpm.adinmap.AdInMapPoi;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiVisitor;
import com.garvetor.poi.vm.mpm.gasstation.GasStationPoi;
import com.garvetor.poi.vm.mpm.hotel.HotelPoi;
import com.garvetor.poi.vm.mpm.parking.ParkingPoi;
import com.garvetor.poi.vm.mpm.restaurant.RestaurantPoi;
import com.garvetor.poi.vm.mpm.sight.SightPoi;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapAnnotationMarker;
import com.telsavel.android.viamichelinmobile.home.map.markers.factory.AdInMapMarkerFactory;
import com.telsavel.android.viamichelinmobile.home.map.markers.factory.GasStationMarkerFactory;
import com.telsavel.android.viamichelinmobile.home.map.markers.factory.HotelMarkerFactory;
import com.telsavel.android.viamichelinmobile.home.map.markers.factory.ParkingMarkerFactory;
import com.telsavel.android.viamichelinmobile.home.map.markers.factory.RestaurantMarkerFactory;
import com.telsavel.android.viamichelinmobile.home.map.markers.factory.SightMarkerFactory;

public class MarkerCreateVisitor implements MPMPoiVisitor {

    /**
     * Result of the latest visit; null until accept dispatches to one of the overloads, and each
     * visit overwrites it.
     */
    private MapAnnotationMarker marker;
    @Override
    public void visit(GasStationPoi gasStationPoi) {
        GasStationMarkerFactory factory = new GasStationMarkerFactory();
        marker = factory.createMarker(gasStationPoi);
    }

    @Override
    public void visit(HotelPoi hotelPoi) {
        HotelMarkerFactory factory = new HotelMarkerFactory();
        marker = factory.createMarker(hotelPoi);
    }

    @Override
    public void visit(ParkingPoi parkingPoi) {
        ParkingMarkerFactory factory = new ParkingMarkerFactory();
        marker = factory.createMarker(parkingPoi);
    }

    @Override
    public void visit(RestaurantPoi restaurantPoi) {
        RestaurantMarkerFactory factory = new RestaurantMarkerFactory();
        marker = factory.createMarker(restaurantPoi);
    }

    @Override
    public void visit(SightPoi sightPoi) {
        SightMarkerFactory factory = new SightMarkerFactory();
        marker = factory.createMarker(sightPoi);
    }

    /**
     * Returns null when called before any visit has run.
     */
    public MapAnnotationMarker getMarker() {
        return marker;
    }

    /**
     * Same pattern as the other overloads: one new factory per call, and its createMarker result
     * replaces the stored marker.
     */
    @Override
    public void visit(AdInMapPoi adInMapPoi) {
        AdInMapMarkerFactory factory = new AdInMapMarkerFactory();
        marker = factory.createMarker(adInMapPoi);
    }
}
