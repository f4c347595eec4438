package com.garvetor.poi.vm.mpm.sight;

import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetails;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetailsVisitor;

public class SightDetails extends MPMPoiDetails<SightDatasheet> {

    public int getStars() {
        return lazyDatasheet().stars;
    }

    @Override
    public void accpet(MPMPoiDetailsVisitor visitor) {
        visitor.visit(this);
    }
}
