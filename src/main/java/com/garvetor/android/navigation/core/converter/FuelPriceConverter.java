/*
 * Maps a list of MITFuelPrice records to FuelPrice domain objects, one per input, in the same
 * order.
 */
package com.garvetor.android.navigation.core.converter;

import com.garvetor.android.itinerary.domain.MITFuelPrice;
import com.garvetor.android.navigation.core.domain.option.FuelPrice;

import java.util.ArrayList;
import java.util.List;

public class FuelPriceConverter implements AbstractConverter<List<MITFuelPrice>,List<FuelPrice>> {
    @Override
    public List<FuelPrice> convert(List<MITFuelPrice> input) {
        // Empty input yields an empty list; each element's default name, name, price, unit and
        // language are copied field by field.
        List<FuelPrice> fuelPrices = new ArrayList<>();
        for (MITFuelPrice fuelPrice : input) {
            FuelPrice fp = new FuelPrice(fuelPrice.getDefaultName(),fuelPrice.getName(),
                    fuelPrice.getPrice(),fuelPrice.getUnit(),fuelPrice.getLanguage());
            fuelPrices.add(fp);
        }
        return fuelPrices;
    }
}
