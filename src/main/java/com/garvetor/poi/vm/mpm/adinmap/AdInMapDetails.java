/*
 * Details bound to an AdInMapDatasheet: getWeb reads web from the object lazyDatasheet() returns,
 * and accpet hands this object to the visitor's visit method.
 */
package com.garvetor.poi.vm.mpm.adinmap;

import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetails;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetailsVisitor;

public class AdInMapDetails extends MPMPoiDetails<AdInMapDatasheet> {

    //region - PUBLIC GETTERS
    public String getWeb() {
        return lazyDatasheet().web;
    }
    //endregion

    @Override
    public void accpet(MPMPoiDetailsVisitor visitor) {
        visitor.visit(this);
    }
}
