package com.garvetor.android.navigation.core.domain.option;

/**
 * The price of one fuel, with its unit and the currency or language it is given in.
 */
public class FuelPrice {

    private final String defaultName;

    private final String name;

    private final String price;

    private final String unit;

    private final String language;

    public FuelPrice(String defaultName, String name, String price, String unit, String language) {
        this.defaultName = defaultName;
        this.name = name;
        this.price = price;
        this.unit = unit;
        this.language = language;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getUnit() {
        return unit;
    }

    public String getLanguage() {
        return language;
    }
}
