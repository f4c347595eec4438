/*
 * Picks the panel builder for a tapped map marker through the MapMarkerVisitor overloads. Each
 * visit overload stores the marker and a matching factory in two fields, and showInformation later
 * hands that marker to that factory to fill a PoiPanelView. A visit call must come before
 * showInformation, and each new visit replaces the previous pair. Most overloads also log a
 * callout-click statistic at visit time.
 */
package com.telsavel.android.viamichelinmobile.poi.poipanel.infoview;

import com.telsavel.android.viamichelinmobile.common.stats.VMMStatisticsHelper;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapAnnotationMarker;
import com.telsavel.android.viamichelinmobile.home.map.markers.marker.AdMarker;
import com.telsavel.android.viamichelinmobile.home.map.markers.marker.GasStationMarker;
import com.telsavel.android.viamichelinmobile.home.map.markers.marker.HotelMarker;
import com.telsavel.android.viamichelinmobile.home.map.markers.marker.ParkingPoiMarker;
import com.telsavel.android.viamichelinmobile.home.map.markers.marker.RestaurantPoiMarker;
import com.telsavel.android.viamichelinmobile.home.map.markers.marker.SearchAdressMarker;
import com.telsavel.android.viamichelinmobile.home.map.markers.marker.SightPoiMarker;
import com.telsavel.android.viamichelinmobile.home.map.markers.marker.StepMarker;
import com.telsavel.android.viamichelinmobile.home.map.markers.marker.TrafficMarker;
import com.telsavel.android.viamichelinmobile.home.map.models.CurrentLocationMapAnnotationMarker;
import com.telsavel.android.viamichelinmobile.home.map.models.MapMarkerVisitor;
import com.telsavel.android.viamichelinmobile.poi.poipanel.PoiPanelView;

public class InformationViewPanelVisitor implements MapMarkerVisitor {
	/**
	 * Marker from the latest visit call; it is null until the first visit, which makes
	 * showInformation do nothing.
	 */
	private MapAnnotationMarker marker;
	/**
	 * Paired with marker; every visit overload sets both fields together.
	 */
	private InformationViewFactory informationFactory;

	@Override
	public void visit(SightPoiMarker sightPoiMarker) {
		marker = sightPoiMarker;
		informationFactory = new SightInformationViewFactory();
		// The click statistic is recorded when the marker is visited, not when the panel is shown,
		// so it counts even if showInformation is never called.
		VMMStatisticsHelper.calloutClicked(marker);
	}

	@Override
	public void visit(AdMarker adMarker) {
		marker = adMarker;
		informationFactory = new AdInformationViewFactory();
		VMMStatisticsHelper.calloutClicked(marker);
	}

	@Override
	public void visit(TrafficMarker trafficMarker) {
		marker = trafficMarker;
		informationFactory = new TrafficInformationViewFactory();
		VMMStatisticsHelper.calloutClicked(marker);
	}

	@Override
	public void visit(HotelMarker hotelMarker) {
		marker = hotelMarker;
		informationFactory = new HotelInformationViewFactory();
		VMMStatisticsHelper.calloutClicked(marker);
	}

	@Override
	public void visit(RestaurantPoiMarker restaurantPoiMarker) {
		marker = restaurantPoiMarker;
		informationFactory = new RestaurantInformationViewFactory();
		VMMStatisticsHelper.calloutClicked(marker);
	}

	/**
	 * Step, search-address and current-location markers record no callout statistic; only their
	 * field pair is set.
	 */
	@Override
	public void visit(StepMarker stepMarker) {
		marker = stepMarker;
		informationFactory = new ItineraryInformationViewFactory();
	}

	@Override
	public void visit(GasStationMarker gasStationMarker) {
		marker = gasStationMarker;
		informationFactory = new GasStationInformationViewFactory();
		VMMStatisticsHelper.calloutClicked(marker);
	}

	@Override
	public void visit(SearchAdressMarker searchAdressMarker) {
		marker = searchAdressMarker;
		informationFactory = new SearchAdressInformationViewFactory();
	}

	@Override
	public void visit(CurrentLocationMapAnnotationMarker currentLocationMapAnnotationMarker) {
		marker = currentLocationMapAnnotationMarker;
		informationFactory = new CurrentLocationInformationViewFactory();
	}

	@Override
	public void visit(ParkingPoiMarker parkingPoiMarker) {
		marker = parkingPoiMarker;
		informationFactory = new ParkingInformationViewFactory();
		VMMStatisticsHelper.calloutClicked(marker);
	}

	/**
	 * Renders the panel for the last visited marker; calling it again without a new visit reuses
	 * the same marker and factory.
	 */
	public void showInformation(PoiPanelView poiPanelView) {
		// Guards against a call made before any visit.
		if (informationFactory != null && marker != null) {
			informationFactory.showInformation(marker, poiPanelView);
		}
	}
}
