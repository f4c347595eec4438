package com.garvetor.poi.mr.enums;

/**
 * The order of an MR sort ("type:order" in the orderby parameter).
 */
public enum SortOrder {

    ASC("asc"),
    DESC("desc");

    private final String value;

    SortOrder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
