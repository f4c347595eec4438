package com.garvetor.poi.vm.mpm.gasstation;

import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetails;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetailsVisitor;

public class GasStationsDetails extends MPMPoiDetails<GasStationDatasheet> {

    public String getChain() {
        return lazyDatasheet().chain;
    }

    @Override
    public void accpet(MPMPoiDetailsVisitor visitor) {
        visitor.visit(this);
    }
}
