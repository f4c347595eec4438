/*
 * Route preference types with an int code and a short name. fromValue returns RECOMMENDED for
 * unknown codes.
 */
package com.garvetor.android.navigation.core.domain.option;

public enum ItineraryType {
    RECOMMENDED(0, "michelin"), FASTEST(1, "fast"), SHORTEST(2, "short"), DISCOVER(3, "discovery"), ECONOMICAL(4, "economical");

    private int value;
    /**
     * Distinct from the enum's name(), so FASTEST.getName() is "fast" while name() is "FASTEST".
     */
    private String name;

    private ItineraryType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static ItineraryType fromValue(int value) {
        for(ItineraryType itineraryType: values())
        {
            if (itineraryType.getValue() == value)
            {
                return itineraryType;
            }
        }

        return RECOMMENDED;
    }

    public int getValue() {
        return value;
    }

    /**
     * Prints the int code, for example "1" for FASTEST, which is what fromValue expects.
     */
    @Override
    public String toString() {
        return value + "";
    }

    public String getName() {
        return name;
    }
}
