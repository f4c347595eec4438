/*
 * Maps a POI to the class of its details object by double dispatch. The POI calls the matching
 * visit overload, and getDetailClass then returns the recorded class. Each of the six overloads
 * only records a class; for example, a HotelPoi yields HotelDetails.class.
 */
package com.telsavel.android.viamichelinmobile.poi.poipanel;

import com.garvetor.poi.vm.mpm.adinmap.AdInMapDetails;
import com.garvetor.poi.vm.mpm.adinmap.AdInMapPoi;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetails;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiVisitor;
import com.garvetor.poi.vm.mpm.gasstation.GasStationPoi;
import com.garvetor.poi.vm.mpm.gasstation.GasStationsDetails;
import com.garvetor.poi.vm.mpm.hotel.HotelDetails;
import com.garvetor.poi.vm.mpm.hotel.HotelPoi;
import com.garvetor.poi.vm.mpm.parking.ParkingDetails;
import com.garvetor.poi.vm.mpm.parking.ParkingPoi;
import com.garvetor.poi.vm.mpm.restaurant.RestaurantDetails;
import com.garvetor.poi.vm.mpm.restaurant.RestaurantPoi;
import com.garvetor.poi.vm.mpm.sight.SightDetails;
import com.garvetor.poi.vm.mpm.sight.SightPoi;

public class MPMPoiDetailVisitor implements MPMPoiVisitor {

	/**
	 * Null until a visit runs; each visit overwrites it, so a reused visitor reports the class of
	 * the last POI visited.
	 */
	private Class<? extends MPMPoiDetails> detailClass;

	/**
	 * Gas station POIs map to GasStationsDetails, the plural-named details class.
	 */
	@Override public void visit(final GasStationPoi gasStationPoi) {
		detailClass = GasStationsDetails.class;
	}

	@Override public void visit(final HotelPoi hotelPoi) {
		detailClass = HotelDetails.class;
	}

	@Override public void visit(final ParkingPoi parkingPoi) {
		detailClass = ParkingDetails.class;
	}

	@Override public void visit(final RestaurantPoi restaurantPoi) {
		detailClass = RestaurantDetails.class;
	}

	@Override public void visit(final SightPoi sightPoi) {
		detailClass = SightDetails.class;
	}

	@Override public void visit(final AdInMapPoi adInMapPoi) {
		detailClass = AdInMapDetails.class;
	}

	public Class<? extends MPMPoiDetails> getDetailClass() {
		return detailClass;
	}
}
