package com.garvetor.poi.vm.business.AdInMap;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The answer of the ad-in-map configuration request (adinmap/vmm/5/conf.json): one block of
 * entries a language.
 */
public class VMAdInMapConfRequestResponse {

    @SerializedName("contents")
    private List<VMAdInMapContents> vmAdInMapConfs;

    public List<VMAdInMapContents> getVmAdInMapConfs() { return vmAdInMapConfs; }
}
