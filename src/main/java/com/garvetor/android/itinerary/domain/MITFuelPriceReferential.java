/*
 * Wraps a list of fuel prices. The constructor's list replaces the empty default, so a null
 * argument stays null.
 */
package com.garvetor.android.itinerary.domain;

import java.util.ArrayList;
import java.util.List;

public class MITFuelPriceReferential {

    private List<MITFuelPrice> fuelPrices = new ArrayList<>();

    public MITFuelPriceReferential(List<MITFuelPrice> fuelPrices) {
        this.fuelPrices = fuelPrices;
    }

    public List<MITFuelPrice> getFuelPrices() {
        return fuelPrices;
    }
}
