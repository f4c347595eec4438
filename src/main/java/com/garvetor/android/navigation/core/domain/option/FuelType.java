/*
 * Fuel types keyed three ways: an int code, a name and a default name. Each lookup scans the
 * constants with an exact match and returns GASOLINE when nothing matches, never null.
 */
package com.garvetor.android.navigation.core.domain.option;

public enum FuelType {
    GASOLINE(0, "gasoline", "petrol"), GPL(1, "GPL", "gpl"), GASOIL(2, "diesel", "diesel"),
    ELECTRIC(3, "electric", "electric"), E85(4, "superethanol", "superethanol"), CNG(5, "cng", "cng"),
    H2(6, "hydrogen", "hydrogen");

    private int value;
    /**
     * Separate from the enum's built-in name(), so GASOIL.getName() is "diesel" while name() is
     * "GASOIL".
     */
    private String name;
    private String defaultName;

    private FuelType(int value, String name, String defaultName) {
        this.value = value;
        this.name = name;
        this.defaultName = defaultName;
    }

    public static FuelType fromValue(int value) {
        for(FuelType fuelType: values())
        {
            if (fuelType.getValue() == value)
            {
                return fuelType;
            }
        }

        return GASOLINE;
    }

    /**
     * Case-sensitive, so fromName("gpl") misses GPL, whose name is "GPL", and returns GASOLINE.
     */
    public static FuelType fromName(String name) {
        for(FuelType fuelType: values())
        {
            if (fuelType.getName().equals(name))
            {
                return fuelType;
            }
        }

        return GASOLINE;
    }

    /**
     * Matches the lowercase defaults, so fromDefaultName("gpl") returns GPL and
     * fromDefaultName("petrol") returns GASOLINE.
     */
    public static FuelType fromDefaultName(String defaultName) {
        for(FuelType fuelType: values())
        {
            if (fuelType.getDefaultName().equals(defaultName))
            {
                return fuelType;
            }
        }

        return GASOLINE;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns the int code as text, for example "2" for GASOIL.
     */
    @Override
    public String toString() {
        return value + "";
    }

    public String getName() {
        return name;
    }

    public String getDefaultName() {
        return defaultName;
    }
}
