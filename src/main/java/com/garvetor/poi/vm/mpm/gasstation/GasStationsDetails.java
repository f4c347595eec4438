package com.garvetor.poi.vm.mpm.gasstation;

import com.garvetor.poi.vm.mpm.common.business.MPMDatasheet;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetails;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetailsVisitor;

public class GasStationsDetails extends MPMPoiDetails<MPMDatasheet> {

    @Override
    public void accpet(MPMPoiDetailsVisitor visitor) {
        visitor.visit(this);
    }
}
