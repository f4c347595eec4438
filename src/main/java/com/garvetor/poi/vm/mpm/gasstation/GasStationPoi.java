package com.garvetor.poi.vm.mpm.gasstation;

import com.garvetor.poi.vm.mpm.common.business.MPMGeoPosition;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiArea;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiVisitor;

import org.parceler.Parcel;

@Parcel
public class GasStationPoi extends MPMPoiArea {

    // needed by parceler
    public GasStationPoi() {
        super();
    }

    public GasStationPoi(String id, String databaseId, MPMGeoPosition coords, String desc, String param) {
        super(id, databaseId, coords, desc, param);
    }

    @Override
    public void accept(MPMPoiVisitor visitor) {
        visitor.visit(this);
    }
}
