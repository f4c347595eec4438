package com.garvetor.poi.vm.mpm.gasstation;

import com.garvetor.poi.vm.mpm.common.business.MPMDatasheet;

public class GasStationDatasheet extends MPMDatasheet {

    public String chain;
}
