package com.garvetor.android.navigation.core.domain;

public enum Capacity {

    /**
     * conversionValue is liters per unit, so LITER is 1.
     */
    LITER( 0 , 1), US_GALLON(1, 3.785411784), UK_GALLON( 2, 4.54609188);

    private int value;

    private double conversionValue;

    /**
     * Private constructor
     * @param value
     * @param conversionValue
     */
    Capacity(int value, double conversionValue) {
        this.value = value;
        this.conversionValue = conversionValue;
    }

    /**
     * Method used to get a Capacity object from an int value
     * @param val of Capacity
     * @return Capacity, LITER if no value matches
     */
    public static Capacity fromValue(int val) {
        // Unknown codes fall back to LITER, never null. Codes must stay unique, since the first
        // match wins.
        for (Capacity e : Capacity.values()) {
            if (e.getValue() == val) {
                return e;
            }
        }
        return LITER;
    }

    /**
     * Method used to get a int value from a Capacity object
     * @return int
     */
    public int getValue() {
        return value;
    }

    public double getConversionValue() {
        return conversionValue;
    }
}
