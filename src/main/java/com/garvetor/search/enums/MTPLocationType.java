package com.garvetor.search.enums;

/**
 *
 * This enum contains location type used when checking location type of selected location
 *
 */
public enum MTPLocationType {
    LOCATION_TYPE_CITY(0),
    LOCATION_TYPE_ADMINISTRATIVE(1),
    LOCATION_TYPE_POI(2),
    LOCATION_TYPE_ADDRESS(3),
    LOCATION_TYPE_CURRENT_POSITION(4);
    private int type;

    /**
     * Method use to get MTPLocationType from an integer used by API to identify the location type
     * @param location location type as received by api
     *  @return {@link MTPLocationType}
     */
    public static MTPLocationType fromId(int location) {
        for (MTPLocationType type : values()) {
            if (type.type == location) {
                return type;
            }
        }
        // Any id with no matching constant, including negative or unknown ids, falls back to the
        // address type, so fromId never returns null and never throws.
        return LOCATION_TYPE_ADDRESS;
    }
    MTPLocationType(int type){
        this.type = type;
    }


    /**
     *
     * @return return int representing the MTPLocation Type
     */
    public int getType() {
        return type;
    }

}
