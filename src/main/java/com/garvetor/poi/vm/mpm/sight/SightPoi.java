/*
 * Adds nothing to its base point-area fields except double dispatch: accept hands this instance to
 * the visitor's SightPoi overload. The Parceler annotation generates the wrapper that rebuilds it
 * through the no-argument constructor.
 */
package com.garvetor.poi.vm.mpm.sight;

import com.garvetor.poi.vm.mpm.common.business.MPMGeoPosition;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiArea;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiVisitor;

import org.parceler.Parcel;

@Parcel
public class SightPoi extends MPMPoiArea {

    public SightPoi(String id, String databaseId, MPMGeoPosition coords, String desc, String param) {
        super(id, databaseId, coords, desc, param);
    }

    // needed by parceler
    public SightPoi() {
        super();
    }

    @Override
    public void accept(MPMPoiVisitor poiVisitor) {
        poiVisitor.visit(this);
    }

}
