/*
 * Exposes the parking sub-type values of the ParkingDatasheet returned by lazyDatasheet(), and
 * sends visitors to the ParkingDetails overload of visit through the accpet method.
 */
package com.garvetor.poi.vm.mpm.parking;

import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetails;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetailsVisitor;

public class ParkingDetails extends MPMPoiDetails<ParkingDatasheet> {

    public String getSpecificType() {
        return lazyDatasheet().specificType;
    }

    public String getSpecificTypeId() {
        return lazyDatasheet().specificTypeId;
    }

    @Override
    public void accpet(MPMPoiDetailsVisitor visitor) {
        visitor.visit(this);
    }
}
