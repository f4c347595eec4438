package com.garvetor.poi.vm.business.AdInMap;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The ad-in-map configuration entries of one language.
 */
public class VMAdInMapContents {

    private String language;
    @SerializedName("conf")
    private List<VMAdInMapConf> confList;

    public String getLanguage() { return language; }
    public List<VMAdInMapConf> getConfList() { return confList; }
}
