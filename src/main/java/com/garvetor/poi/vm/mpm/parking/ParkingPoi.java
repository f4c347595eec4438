package com.garvetor.poi.vm.mpm.parking;

import com.garvetor.poi.vm.mpm.common.business.MPMGeoPosition;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiArea;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiVisitor;

import org.parceler.Parcel;

@Parcel
public class ParkingPoi extends MPMPoiArea {

    // needed by parceler
    public ParkingPoi() {
        super();
    }

    public ParkingPoi(String id, String databaseId, MPMGeoPosition coords, String desc, String param) {
        super(id, databaseId, coords, desc, param);
    }

    @Override
    public void accept(MPMPoiVisitor visitor) {
        visitor.visit(this);
    }
}
