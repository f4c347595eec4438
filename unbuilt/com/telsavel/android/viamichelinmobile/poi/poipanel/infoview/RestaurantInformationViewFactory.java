/*
 * Shows a restaurant marker in the POI panel by clearing it, inflating the restaurant layout into
 * it and copying the marker title into the name view.
 */
package com.telsavel.android.viamichelinmobile.poi.poipanel.infoview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapAnnotationMarker;
import com.telsavel.android.viamichelinmobile.poi.poipanel.PoiPanelView;

public class RestaurantInformationViewFactory implements InformationViewFactory {

	@Override
	public void showInformation(final MapAnnotationMarker marker, final PoiPanelView poiPanelView) {
		final Context context = poiPanelView.getContext();
		// Cleared before inflating, since inflate with a root appends to the panel instead of
		// replacing its children.
		poiPanelView.removeAllViews();
		final LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v = layoutInflater.inflate(R.layout.poi_panel_restaurant, poiPanelView);
		
		// TextUtils.isEmpty below treats both a null title and an empty one as missing.
		final String restaurantName = marker.getTitle();
		final TextView restaurantNameTextView = (TextView)v.findViewById(R.id.restaurant_name);
		
		//Set restaurant name only if both restaurant name and corresponding view exists
		if (!TextUtils.isEmpty(restaurantName) && restaurantNameTextView != null) {
			restaurantNameTextView.setText(restaurantName);
		}
	}
}
