/*
 * Shows a gas station marker in the panel by replacing its content with the gas station layout and
 * writing the marker's title into the name view.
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

public class GasStationInformationViewFactory implements InformationViewFactory {
	@Override
	public void showInformation(MapAnnotationMarker annotation, PoiPanelView poiPanelView) {
		Context context = poiPanelView.getContext();
		poiPanelView.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.poi_panel_gas, poiPanelView);
		String name = annotation.getTitle();
		TextView pharmaName = (TextView)view.findViewById(R.id.gas_name);
		// The name is set only when the title is non-empty and the view exists in the layout.
		if(!TextUtils.isEmpty(name) && pharmaName != null){
			pharmaName.setText(name);
		}
	}
}
