/*
 * Car categories keyed by an int code, with lookup by code.
 */
package com.garvetor.android.navigation.core.domain.option;

public enum CarCategory {
    HATCHBACK(0), COMPACT(1), FAMILY(2), SEDAN(3), LUXURY(4);

    private int value;

    CarCategory(int value) {
        this.value = value;
    }

    /**
     * Linear search over the constants. Any code outside 0 to 4 returns COMPACT, never null.
     */
    public static CarCategory fromValue(int value) {
        for(CarCategory carCategory: values())
        {
            if (carCategory.getValue() == value)
            {
                return carCategory;
            }
        }

        return COMPACT;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns the numeric code, so SEDAN prints as "3". Use name() for the identifier.
     */
    @Override
    public String toString() {
        return value + "";
    }
}
