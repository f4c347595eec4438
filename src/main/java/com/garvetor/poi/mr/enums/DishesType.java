package com.garvetor.poi.mr.enums;

/**
 * A type of dishes of the "dishes_type in [...]" filter. No constant is named in the tree: the values are the server's.
 */
public enum DishesType implements SearchCriteria {
    ;

    private final String value;

    DishesType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
