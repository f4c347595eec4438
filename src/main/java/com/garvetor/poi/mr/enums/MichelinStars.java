package com.garvetor.poi.mr.enums;

/**
 * The numbers of Michelin stars that the "michelin_stars in [...]" filter lists.
 */
public enum MichelinStars implements SearchCriteria {

    ONE("1"),
    TWO("2"),
    THREE("3");

    private final String value;

    MichelinStars(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
