/*
 * Shows a sight marker in the POI panel by clearing it, inflating the sight layout into it and
 * copying the marker title into the name view.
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

public class SightInformationViewFactory implements InformationViewFactory {

	@Override
	public void showInformation(final MapAnnotationMarker marker, final PoiPanelView poiPanelView) {
		final Context context = poiPanelView.getContext();
		// Cleared before inflating, since inflate with a root appends to the panel instead of
		// replacing its children.
		poiPanelView.removeAllViews();
		final LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v = layoutInflater.inflate(R.layout.poi_panel_sight, poiPanelView);
		
		// TextUtils.isEmpty below treats both a null title and an empty one as missing.
		final String sightName = marker.getTitle();
		final TextView sightNameTextView = (TextView)v.findViewById(R.id.sight_name);
		
		//Set sight name only if both sight name and corresponding view exists
		if (!TextUtils.isEmpty(sightName) && sightNameTextView != null) {
			sightNameTextView.setText(sightName);
		}
	}
}
