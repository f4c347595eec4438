/*
 * Fills the POI panel for a traffic marker with an icon, a title, a description built from the
 * event text and road name, and a community badge shown only for TrafficUGCMarker instances. Each
 * view is looked up in the inflated layout and skipped when absent. Text goes through setText,
 * which capitalizes the first character and hides the view when the text is empty. User-reported
 * markers get their icon from a fixed event-type mapping; other markers get a drawable looked up
 * by product id, with traffic_panel_103 as the fallback.
 */
package com.telsavel.android.viamichelinmobile.poi.poipanel.infoview;

import android.content.Context;
import androidx.core.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.home.map.markers.marker.TrafficMarker;
import com.telsavel.android.viamichelinmobile.home.map.markers.marker.TrafficUGCMarker;
import com.telsavel.android.viamichelinmobile.poi.poipanel.PoiPanelView;

public class TrafficInformationViewFactory implements InformationViewFactory<TrafficMarker> {

	@Override
	public void showInformation(final TrafficMarker trafficMarker, final PoiPanelView poiPanelView) {
		
		trafficMarker.getTitle();

		final Context context = poiPanelView.getContext();
		poiPanelView.removeAllViews();
		final LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v = layoutInflater.inflate(R.layout.poi_panel_traffic, poiPanelView);

		final ImageView img = (ImageView)v.findViewById(R.id.traffic_img);
		final TextView title1 = (TextView)v.findViewById(R.id.traffic_title);
		final TextView description = (TextView)v.findViewById(R.id.traffic_description);
		final View community = v.findViewById(R.id.traffic_community);

		if( community != null ) {
			// GONE rather than INVISIBLE, so the badge takes no space for non-community markers.
			community.setVisibility(isCommunity(trafficMarker) ? View.VISIBLE : View.GONE );
		}

		if (img != null) {
			img.setImageResource(getTrafficIconForPoiPanel(trafficMarker, poiPanelView.getContext()));
			// ViewCompat applies the elevation only where the platform supports it, and the value
			// is in pixels.
			ViewCompat.setElevation(img, 40);
		}
		if( title1 != null )
			setText(title1, trafficMarker.getTitle());

		if ( description != null )
			setText(description, getDescription(trafficMarker));
	}


	/**
	 * Combines the two texts: "slow traffic" with road "A6" gives "slow traffic", a newline, then
	 * "A6"; road only gives "A6"; both empty gives null, which setText then hides.
	 */
	private String getDescription(final TrafficMarker trafficMarker ) {
		String description = trafficMarker.getDescription();
		final String roadName = trafficMarker.getRoadName();

		if( !TextUtils.isEmpty(description) && !TextUtils.isEmpty(roadName) ) {
			description +=  "\n" + roadName;
		} else if( !TextUtils.isEmpty(description) && TextUtils.isEmpty(roadName)) {
			// already description in correct format
		} else if( TextUtils.isEmpty(description) && !TextUtils.isEmpty(roadName) ) {
			description = roadName;
		} else {
			description = null;
		}

		return description;
	}

	private void setText(final TextView textView, final String text){
		textView.setText(upperCapFirstChar(text));
		// Visibility is decided on the raw text, so both null and empty hide the view.
		textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE) ;
	}

	private String upperCapFirstChar(final String text){
		try {
			// For example, "accident" becomes "Accident"; null or empty text is returned as it is.
			return !TextUtils.isEmpty(text) ? Character.toUpperCase(text.charAt(0)) + text.substring(1): text;
		} catch (final Exception e) {
			// Any failure falls back to the unchanged text below.
			e.printStackTrace();
		}
		return text;
	}

	private boolean isCommunity(final TrafficMarker trafficMarker) {
		return trafficMarker instanceof TrafficUGCMarker;
	}

	private int getTrafficIconForPoiPanel(final TrafficMarker trafficMarker, final Context context) {
		int resId = R.drawable.traffic_panel_103;

		if (isCommunity(trafficMarker)) {
			// Event types other than the three listed keep the default icon.
			switch (((TrafficUGCMarker) trafficMarker).getEventType()) {
				case ACCIDENT:
					resId = R.drawable.traffic_panel_102;
					break;
				case ROAD_WORK:
					resId = R.drawable.traffic_panel_107;
					break;
				case TRAFFIC_JAM:
					resId = R.drawable.traffic_panel_108;
					break;
				default:
					break;
			}
		} else {
			// For example, product id 42 looks up a drawable named traffic_panel_42.
			final String resName = "traffic_panel_" + trafficMarker.getProductId();
			resId = getResourceDrawable(resName, context);
			// getIdentifier returns 0 when no such drawable exists, so unknown product ids fall
			// back to the default icon.
			if (resId == 0) {
				resId = R.drawable.traffic_panel_103;
			}
		}

		return resId;
	}

	private int getResourceDrawable(final String imageName, final Context context) {
		// The type is given inside the name as "drawable/...", so the type argument is null, and
		// the lookup uses the app's own package name.
		return context.getResources().getIdentifier("drawable/" + imageName, null, context.getPackageName());
	}
}
