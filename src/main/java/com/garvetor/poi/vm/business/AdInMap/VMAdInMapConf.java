package com.garvetor.poi.vm.business.AdInMap;

/**
 * One entry of the ad-in-map configuration: a POI category of a partner's database, with the
 * titles of its bar and group and its icon.
 */
public class VMAdInMapConf {

    private String type;
    private String database;
    private String provider;
    private String barTitle;
    private String groupTitle;
    private String imgUrl;

    public String getType() { return type; }
    public String getDatabase() { return database; }
    public String getProvider() { return provider; }
    public String getBarTitle() { return barTitle; }
    public String getGroupTitle() { return groupTitle; }
    public String getImgUrl() { return imgUrl; }
}
