/*
 * Shows the address of the current-location marker, reverse geocoding it when the marker has none.
 * showInformation stores the context, inflated view and marker in fields; the geocoding callbacks
 * read these fields, so a response updates the most recently shown panel. Requests tagged
 * REQUEST_TAG are cancelled before a new lookup and when a known address is shown, so a stale
 * response cannot overwrite newer text.
 */
package com.telsavel.android.viamichelinmobile.poi.poipanel.infoview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.garvetor.nf.MTPBodyError;
import com.garvetor.nf.MTPRequestManager;
import com.garvetor.search.business.GeocodingContent;
import com.garvetor.search.business.GeocodingResponse;
import com.garvetor.search.business.MTPLocation;
import com.garvetor.search.listener.GeocodingResponseListener;
import com.garvetor.search.request.MTPReverseGeocodingBuilder;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.home.map.models.CurrentLocationMapAnnotationMarker;
import com.telsavel.android.viamichelinmobile.poi.poipanel.PoiPanelView;

import java.util.List;

public class CurrentLocationInformationViewFactory extends AbstractInformationView<CurrentLocationMapAnnotationMarker> {
	public static final String REQUEST_TAG = "current_address_geocoding";
	private Context context;
	private View view;
	private CurrentLocationMapAnnotationMarker marker;

	@Override
	public void showInformation(final CurrentLocationMapAnnotationMarker annotation, PoiPanelView poiPanelView) {
		context = poiPanelView.getContext();
		// Requests tagged geocoding are also cancelled before the panel is rebuilt.
		MTPRequestManager.getInstance().cancelRequestsByTag(context, "geocoding");
		poiPanelView.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.poi_panel_address, poiPanelView);
		this.marker = annotation;
		if(shouldRefreshAddressByGeocoding(context, annotation)){
			showProgressBar(view);
			refreshAddressByGeoCoding(annotation);
		} else {
			// No lookup is needed, so any pending one is dropped.
			MTPRequestManager.getInstance().cancelRequestsByTag(context, REQUEST_TAG);
			showAddress(view, getAddress(context, annotation));
		}
		View addFavView = view.findViewById(R.id.add_fav);
		if(addFavView != null){
			addFavView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the annotation passed to this call, not the marker field.
					postAddAddressToFavoriteEvent(context, annotation);
				}
			});
		}
	}

	private void refreshAddressByGeoCoding(CurrentLocationMapAnnotationMarker annotation) {
		MTPRequestManager.getInstance().cancelRequestsByTag(view.getContext(), REQUEST_TAG);
		// Coordinates are sent as decimal strings; the tag lets later calls cancel this request.
		new MTPReverseGeocodingBuilder().setLatitude(String.valueOf(annotation.getPosition().getLatitude())).setLongitude(String.valueOf(annotation.getPosition().getLongitude())).setTag(REQUEST_TAG)
		.setListener(new GeocodingResponseListener(){
			@Override
			public void onSuccess(GeocodingResponse mCallResponse) {
				refreshAddress(mCallResponse);
			}
			// On error the progress bar is hidden and the marker's own address is shown.
			@Override
			public void onError(MTPBodyError error) {
				showAddress(view, getAddress(context, marker));
			}
		}).buildRequest()
		.execute(view.getContext());
	}

	private void refreshAddress(GeocodingResponse mCallResponse) {
		// Uses only the first location, which is stored on the marker as extras and shown as
		// formatted address, line break, formatted city. With no content or an empty list nothing
		// is changed, so the progress bar stays visible.
		GeocodingContent content = mCallResponse.getGeocodingContent();
		if(content != null){
			List<MTPLocation> locations = content.getLocations();
			if(locations != null && locations.size() > 0){
				MTPLocation mtpAddress = locations.get(0);
				marker.setExtrasData(mtpAddress);
				String fullAddr = mtpAddress.getFormattedAddress();
				if(!TextUtils.isEmpty(fullAddr)){
					fullAddr += "\n";
				} else {
					fullAddr = "";
				}
				fullAddr += mtpAddress.getFormattedCity();
				showAddress(view, fullAddr);
			}
		}
	}
}
