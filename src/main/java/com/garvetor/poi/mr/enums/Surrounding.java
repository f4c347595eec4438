package com.garvetor.poi.mr.enums;

/**
 * A surrounding of the "original_surroundings in [...]" filter. No constant is named in the tree: the values are the server's.
 */
public enum Surrounding implements SearchCriteria {
    ;

    private final String value;

    Surrounding(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
