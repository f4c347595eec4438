package com.garvetor.poi.vm.mpm.common.business;

import com.garvetor.poi.vm.mpm.adinmap.AdInMapPoi;
import com.garvetor.poi.vm.mpm.gasstation.GasStationPoi;
import com.garvetor.poi.vm.mpm.hotel.HotelPoi;
import com.garvetor.poi.vm.mpm.parking.ParkingPoi;
import com.garvetor.poi.vm.mpm.restaurant.RestaurantPoi;
import com.garvetor.poi.vm.mpm.sight.SightPoi;

/**
 * Visits an MPMPoiArea by its concrete type (see MPMPoiArea.accept).
 */
public interface MPMPoiVisitor {

    void visit(GasStationPoi gasStationPoi);

    void visit(HotelPoi hotelPoi);

    void visit(ParkingPoi parkingPoi);

    void visit(RestaurantPoi restaurantPoi);

    void visit(SightPoi sightPoi);

    void visit(AdInMapPoi adInMapPoi);
}
