/*
 * Fills the POI panel for a searched-address marker and, when the inherited check asks for it,
 * replaces the shown address with one obtained by reverse geocoding. showInformation stores the
 * marker and the inflated panel in fields, then either starts a tagged asynchronous request or
 * cancels pending ones and shows the stored address. The request callbacks read those fields, so
 * showInformation must run before them, and a newer call makes a late reply apply to the newer
 * marker. On success the first location is saved on the marker, shown as address plus city, and
 * posted as a RefreshPoiPanelEvent.
 */
package com.telsavel.android.viamichelinmobile.poi.poipanel.infoview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garvetor.android.navigation.ui.common.utils.BusUiProvider;
import com.garvetor.nf.MTPBodyError;
import com.garvetor.nf.MTPRequestManager;
import com.garvetor.search.business.GeocodingContent;
import com.garvetor.search.business.GeocodingResponse;
import com.garvetor.search.business.MTPLocation;
import com.garvetor.search.listener.GeocodingResponseListener;
import com.garvetor.search.request.MTPReverseGeocodingBuilder;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapAnnotationMarker;
import com.telsavel.android.viamichelinmobile.home.map.markers.marker.SearchAdressMarker;
import com.telsavel.android.viamichelinmobile.poi.poipanel.PoiPanelView;

import java.util.List;

public class SearchAdressInformationViewFactory extends AbstractInformationView<SearchAdressMarker> {

	/**
	 * One tag is shared by every reverse-geocoding request from this class, so pending requests
	 * can be cancelled as a group.
	 */
	public static final String	REQUEST_TAG				= "address_geocoding";
	/**
	 * These fields are written by showInformation and read by the geocoding callbacks after it
	 * returns.
	 */
	private SearchAdressMarker	marker;
	private View				view;

	@Override
	public void showInformation(final SearchAdressMarker marker, final PoiPanelView poiPanelView) {
		final Context context = poiPanelView.getContext();
		poiPanelView.removeAllViews();
		final LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.poi_panel_address, poiPanelView);
		this.marker = marker;

		final TextView address = (TextView)view.findViewById(R.id.address);
		if(shouldRefreshAddressByGeocoding(context, marker)) {
			showProgressBar(view);
			refreshAddressByGeoCoding(marker);
		} else {
			// No geocoding is needed here, so pending tagged requests are cancelled to keep a late
			// reply from overwriting this address.
			MTPRequestManager.getInstance().cancelRequestsByTag(context, REQUEST_TAG);
			showAddress(view, getAddress(context, marker));
		}

		address.setText(getAddress(context, marker));

		final View addFav = view.findViewById(R.id.add_fav);
		if (addFav != null) {
			addFav.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					postAddAddressToFavoriteEvent(context, marker);
				}
			});
		}
	}

	private void refreshAddressByGeoCoding(final MapAnnotationMarker marker) {
		// A previous marker's pending request is cancelled, since its reply would otherwise be
		// applied to the marker now stored in the field.
		MTPRequestManager.getInstance().cancelRequestsByTag(view.getContext(), REQUEST_TAG);
		// Coordinates are sent as decimal strings; for example, latitude 48.85 becomes "48.85".
		new MTPReverseGeocodingBuilder().setLatitude(String.valueOf(marker.getPosition().getLatitude())).setLongitude(String.valueOf(marker.getPosition().getLongitude()))
				.setTag(REQUEST_TAG).setListener(new GeocodingResponseListener() {
					@Override
					public void onSuccess(final GeocodingResponse geocodingResponse) {
						refreshAddress(geocodingResponse);
					}

					@Override
					public void onError(final MTPBodyError mtpBodyError) {
						// On failure the inherited fallback address for the stored marker is
						// shown; the field is named explicitly because the method parameter
						// shadows it.
						showAddress(view, getAddress(view.getContext(), SearchAdressInformationViewFactory.this.marker));
					}
				}).buildRequest().execute(view.getContext());
	}

	private void refreshAddress(final GeocodingResponse geocodingResponse) {
		// A missing content block or an empty location list changes nothing and posts no event.
		final GeocodingContent geocodingContent = geocodingResponse.getGeocodingContent();
		if (geocodingContent != null) {
			final List<MTPLocation> mtpLocations = geocodingContent.getLocations();
			if (mtpLocations != null && mtpLocations.size() > 0) {
				// Only the first returned location is used.
				final MTPLocation location = mtpLocations.get(0);
				marker.setExtrasData(location);

				// For example, address "1 Main St" with city "Springfield" gives "1 Main St", a
				// newline, then "Springfield"; a null or empty address gives just the city, with
				// no leading newline.
				String fullAddr = location.getFormattedAddress() == null ? "" : location.getFormattedAddress();

				if( !TextUtils.isEmpty(fullAddr) ) {
					fullAddr += "\n";
				}

				fullAddr += location.getFormattedCity();

				showAddress(view, fullAddr);

				// Post an event to the bus
				BusUiProvider.getInstance().post(new RefreshPoiPanelEvent(location));
			}
		}
	}

}
