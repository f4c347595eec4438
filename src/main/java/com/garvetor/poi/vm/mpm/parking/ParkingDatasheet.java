/*
 * Adds the two parking sub-type values that Gson fills from datasheet JSON to the inherited
 * MPMDatasheet fields.
 */
package com.garvetor.poi.vm.mpm.parking;

import com.google.gson.annotations.SerializedName;
import com.garvetor.poi.vm.mpm.common.business.MPMDatasheet;

public class ParkingDatasheet extends MPMDatasheet {

    @SerializedName("sous_typo_id")
    public String specificTypeId;

    @SerializedName("subTypeLabel")
    public String specificType;

}
