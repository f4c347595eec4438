/*
 * Datasheet subtype that adds a public web string, which AdInMapDetails.getWeb reads.
 */
package com.garvetor.poi.vm.mpm.adinmap;

import com.garvetor.poi.vm.mpm.common.business.MPMDatasheet;

public class AdInMapDatasheet extends MPMDatasheet {

    //region - FIELDS
    public String web;
    //endregion
}
