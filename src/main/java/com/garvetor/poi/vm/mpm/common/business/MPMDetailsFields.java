/*
 * Enum that ties each details field constant to a fixed string key, which getField returns
 * unchanged.
 */
package com.garvetor.poi.vm.mpm.common.business;

public enum MPMDetailsFields {

    //region - ENUM VALUES
    NAME("name"),
    PHONE("phone"),
    LATITUDE("latitude"),
    LONGITUDE("longitude"),
    /**
     * getField returns the literal exactly as written, so FORMATTED_ADDRESS yields
     * "formated_address_line" and COUNTRY yields "address", not anything derived from the constant
     * name.
     */
    FORMATTED_ADDRESS("formated_address_line"),
    FORMATTED_CITY("formated_city_line"),
    COUNTRY("address"),
    PROVIDER("provider"),
    WEB("web"),
    DTS_ID("dts_id"),
    HOTEL_STARS("hotel_stars"),
    PRICE_MIN_GM21("price_min_gm21"),
    PRICE_MAX_GM21("price_max_gm21"),
    CURRENCY("currency"),
    MICHELIN_STARS("michelin_stars"),
    MILLESIME("millesime"),
    BIB_GOURMAND("bib_gourmand"),
    ASSIETTE("assiette"),
    CHAIN("chain"),
    SUB_TYPE_LABEL("subTypeLabel"),
    SOUS_TYPE_ID("sous_typo_id");
    //endregion

    //region - FIELDS
    private String field;
    //endregion

    //region - CONSTRUCTOR
    MPMDetailsFields(String field) {
        this.field = field;
    }
    //endregion

    //region - PUBLIC GETTERS
    public String getField() {
        return field;
    }
    //endregion
}
