package com.garvetor.android.navigation.core.business;

import com.garvetor.android.navigation.core.domain.option.FuelType;

import java.util.Locale;

public class FuelTypeReferential {


    /**
     * For a specific locale give a default FuelType
     *
     * @param currentLocale the locale of the current device
     * @return the FuelType associated to the current locale
     */
    public static FuelType getFuelTypeForCurrentLocale(Locale currentLocale) {
        // Gasoil is the default for every country not listed below, including a locale with no
        // country.
        FuelType fuelType = FuelType.GASOIL;
        if (currentLocale.getCountry() != null) {
            // Upper-casing lets "gb" match as well as "GB".
            String countryCode = currentLocale.getCountry().toUpperCase();
            if (countryCode.equals("DE") || countryCode.equals("GB") || countryCode.equals("IE") || countryCode.equals("US")) {
                fuelType = FuelType.GASOLINE;
            }
        }
        return fuelType;

    }
}
