/*
 * Chooses how to display a POI's details. When a details object is visited, the matching overload
 * stores it together with a new view factory for its kind. showDetails then passes both the
 * details and the panel view to that factory. A visit must happen before showDetails; without one,
 * showDetails does nothing.
 */
package com.telsavel.android.viamichelinmobile.poi.poipanel;

import com.garvetor.poi.vm.mpm.adinmap.AdInMapDetails;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetails;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetailsVisitor;
import com.garvetor.poi.vm.mpm.gasstation.GasStationsDetails;
import com.garvetor.poi.vm.mpm.hotel.HotelDetails;
import com.garvetor.poi.vm.mpm.parking.ParkingDetails;
import com.garvetor.poi.vm.mpm.restaurant.RestaurantDetails;
import com.garvetor.poi.vm.mpm.sight.SightDetails;
import com.telsavel.android.viamichelinmobile.poi.poipanel.detailsview.AdDetailsViewFactory;
import com.telsavel.android.viamichelinmobile.poi.poipanel.detailsview.DetailsViewFactory;
import com.telsavel.android.viamichelinmobile.poi.poipanel.detailsview.GasDetailsViewFactory;
import com.telsavel.android.viamichelinmobile.poi.poipanel.detailsview.HotelDetailsViewFactory;
import com.telsavel.android.viamichelinmobile.poi.poipanel.detailsview.ParkingDetailsViewFactory;
import com.telsavel.android.viamichelinmobile.poi.poipanel.detailsview.RestaurantDetailsViewFactory;
import com.telsavel.android.viamichelinmobile.poi.poipanel.detailsview.SightDetailsViewFactory;

public class DetailMPMPoiPanelVisitor implements MPMPoiDetailsVisitor {

	/**
	 * Every visit overload sets this together with detailsFactory, so the stored details always
	 * match the factory's kind; a later visit replaces both.
	 */
	private MPMPoiDetails details;
	/**
	 * A new factory instance is created on each visit; it stays null until then, which showDetails
	 * checks.
	 */
	private DetailsViewFactory detailsFactory;

	@Override public void visit(final RestaurantDetails details) {
		this.details = details;
		detailsFactory = new RestaurantDetailsViewFactory();
	}

	@Override public void visit(final SightDetails details) {
		this.details = details;
		detailsFactory = new SightDetailsViewFactory();
	}

	@Override public void visit(final HotelDetails details) {
		this.details = details;
		detailsFactory = new HotelDetailsViewFactory();
	}

	@Override public void visit(final GasStationsDetails details) {
		this.details = details;
		detailsFactory = new GasDetailsViewFactory();
	}

	@Override public void visit(final ParkingDetails details) {
		this.details = details;
		detailsFactory = new ParkingDetailsViewFactory();
	}

	@Override public void visit(final AdInMapDetails details) {
		this.details = details;
		detailsFactory = new AdDetailsViewFactory();
	}

	/**
	 * Example: after RestaurantDetails has been visited, this calls
	 * RestaurantDetailsViewFactory.showDetails with those details and the given panel.
	 */
	public void showDetails(final PoiPanelView poiPanelView) {
		if (detailsFactory != null) {
			detailsFactory.showDetails(details, poiPanelView);
		}
	}
}
