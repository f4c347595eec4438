package com.garvetor.poi.vm.mpm.common.business;

import com.garvetor.poi.vm.mpm.adinmap.AdInMapDetails;
import com.garvetor.poi.vm.mpm.gasstation.GasStationsDetails;
import com.garvetor.poi.vm.mpm.hotel.HotelDetails;
import com.garvetor.poi.vm.mpm.parking.ParkingDetails;
import com.garvetor.poi.vm.mpm.restaurant.RestaurantDetails;
import com.garvetor.poi.vm.mpm.sight.SightDetails;

/**
 * Visits an MPMPoiDetails by its concrete type (see MPMPoiDetails.accpet).
 */
public interface MPMPoiDetailsVisitor {

    void visit(RestaurantDetails details);

    void visit(SightDetails details);

    void visit(HotelDetails details);

    void visit(GasStationsDetails details);

    void visit(ParkingDetails details);

    void visit(AdInMapDetails details);
}
