/*
 * Fills the POI panel for an itinerary step. It reads the start and end locations from the step's
 * travel request, replaces the panel contents with the itinerary layout, and writes both as
 * display addresses. When the layout has an add-to-favorites view, a click logs an add statistic
 * and posts the whole travel request on the UI bus through postAddAddressToFavoriteEvent.
 */
package com.telsavel.android.viamichelinmobile.poi.poipanel.infoview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garvetor.android.navigation.core.domain.option.TravelRequestOption;
import com.garvetor.android.navigation.ui.common.utils.BusUiProvider;
import com.garvetor.search.business.MTPLocation;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.LocationUtils;
import com.telsavel.android.viamichelinmobile.common.stats.VMMStatisticsHelper;
import com.telsavel.android.viamichelinmobile.common.ui.SingleClickListener;
import com.telsavel.android.viamichelinmobile.home.map.markers.marker.StepMarker;
import com.telsavel.android.viamichelinmobile.poi.poipanel.AddItineraryToFavoriteEvent;
import com.telsavel.android.viamichelinmobile.poi.poipanel.PoiPanelView;

public class ItineraryInformationViewFactory extends AbstractInformationView<StepMarker> {

	
	@Override
	public void showInformation(final StepMarker marker, final PoiPanelView poiPanelView) {
		// A step marker without a travel option would throw here, so callers must pass one that
		// carries it.
		final TravelRequestOption<MTPLocation> options = marker.getTravelOption();
		final MTPLocation start = options.getStartLocation();
		final MTPLocation end = options.getEndLocation();
		// Old children are removed first because inflate below attaches the new layout to the
		// panel rather than replacing it.
		poiPanelView.removeAllViews();
		final LayoutInflater inflater = (LayoutInflater)poiPanelView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a root given, inflate attaches the layout and returns the root, so v is the panel
		// itself and the lookups search the whole panel.
		final View v = inflater.inflate(R.layout.poi_panel_iti, poiPanelView);

		final TextView addressStart = (TextView) v.findViewById(R.id.iti_start);
		final TextView addressStop = (TextView) v.findViewById(R.id.iti_stop);
		
		addressStart.setText(LocationUtils.getAddressForDisplay(poiPanelView.getContext(), start));
		addressStop.setText(LocationUtils.getAddressForDisplay(poiPanelView.getContext(), end));

		final View addFav = v.findViewById(R.id.add_fav);
		// The favorite view is optional in the layout; without it the panel simply offers no add
		// action.
		if ( addFav != null ) {
			addFav.setOnClickListener(new SingleClickListener() {
				
				@Override
				public void onClicked(final View v) {
					// The listener captures marker, so the click acts on the step that was shown
					// when the panel was built.
					postAddAddressToFavoriteEvent(marker, poiPanelView.getContext());					
				}
			});
		}
	}
	
	/**
	 * Logs the add click first, then posts the step's full travel request rather than only its two
	 * end points.
	 */
	protected void postAddAddressToFavoriteEvent(final StepMarker stepMarker, final Context ctx) {
		VMMStatisticsHelper.addClicked(stepMarker);
		
		// Read again at click time instead of reusing the locations shown in the panel.
		final TravelRequestOption<MTPLocation> travelOption = stepMarker.getTravelOption();
		// Post an event to the bus
		BusUiProvider.getInstance().post(new AddItineraryToFavoriteEvent(travelOption));		
	}

}
