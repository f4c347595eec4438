/*
 * Contract for filling a panel with information for one marker type, chosen by the type parameter.
 */
package com.telsavel.android.viamichelinmobile.poi.poipanel.infoview;

import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapAnnotationMarker;
import com.telsavel.android.viamichelinmobile.poi.poipanel.PoiPanelView;

public interface InformationViewFactory<M extends MapAnnotationMarker> {
	void showInformation(M annotation, PoiPanelView poiPanelView);
}
