/*
 * Hotel point of interest that takes all its data from MPMPoiArea and is marked for Parceler with
 * @Parcel.
 */
package com.garvetor.poi.vm.mpm.hotel;

import com.garvetor.poi.vm.mpm.common.business.MPMGeoPosition;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiArea;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiVisitor;

import org.parceler.Parcel;

@Parcel
public class HotelPoi extends MPMPoiArea {

    public HotelPoi() {}

    public HotelPoi(String id, String databaseId, MPMGeoPosition coords, String desc, String param) {
        super(id, databaseId, coords, desc, param);
    }

    @Override
    public void accept(MPMPoiVisitor visitor) {
        // Passing this as a HotelPoi lets overload resolution pick the visit method that best
        // matches this type.
        visitor.visit(this);
    }
}
