package com.garvetor.poi.vm.mpm.sight;

import com.google.gson.annotations.SerializedName;
import com.garvetor.poi.vm.mpm.common.business.MPMDatasheet;

public class SightDatasheet extends MPMDatasheet {

    @SerializedName("michelin_stars")
    public int stars;
}
