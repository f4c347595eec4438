package com.garvetor.poi.mr.enums;

/**
 * The countries of the MR search, by their ISO 3166 alpha-3 codes (as MRCountry gives them).
 */
public enum CountryCode implements SearchCriteria {

    FR("FRA"),
    DE("DEU");

    private final String value;

    CountryCode(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
