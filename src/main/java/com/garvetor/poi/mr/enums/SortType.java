/*
 * Maps each sort type to the field name sent in the POI service's orderby parameter; getFromString
 * does the reverse lookup.
 */
package com.garvetor.poi.mr.enums;

/**
 * Enumeration for POI sort types
 */
public enum SortType {

    //<editor-fold desc="Type">
    RELEVANCY("relevancyLvl5"),
    DISTANCE("distance"),
    NB_REVIEWS("UGC.nb_reviews"),
    AVG_RATING("UGC.avg_rating_adjusted"),
    PRICE_MIN("price_min_gm21"),
    PRICE_MAX("price_max_gm21");
    //</editor-fold>

    private String value;

    SortType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Case-sensitive linear match on value; returns null for unknown or null input, e.g.
     * "distance" gives DISTANCE but "Distance" gives null.
     */
    public static SortType getFromString(String value) {
        for (SortType type : SortType.values()) {
            if (type.value.equals(value))
                return type;
        }
        return null;
    }
}
