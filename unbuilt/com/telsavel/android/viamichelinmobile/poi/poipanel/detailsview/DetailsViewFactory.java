/*
 * Contract with one implementation per POI kind: render details of type D into the given POI panel
 * view.
 */
package com.telsavel.android.viamichelinmobile.poi.poipanel.detailsview;

import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetails;
import com.telsavel.android.viamichelinmobile.poi.poipanel.PoiPanelView;

public interface DetailsViewFactory<D extends MPMPoiDetails> {

    public void showDetails(D mpmPoiDetails, PoiPanelView poiPanelView);

}
