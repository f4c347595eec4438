package com.garvetor.android.itinerary.domain;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One fuel price of the referential, read from its positional entry:
 * [default name, name, price, unit, language].
 */
public class MITFuelPrice {

    private final String defaultName;

    private final String name;

    private final String price;

    private final String unit;

    private final String language;

    public MITFuelPrice(JSONArray jsonArray) throws JSONException {
        defaultName = jsonArray.getString(0);
        name = jsonArray.getString(1);
        price = jsonArray.getString(2);
        unit = jsonArray.getString(3);
        language = jsonArray.getString(4);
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
