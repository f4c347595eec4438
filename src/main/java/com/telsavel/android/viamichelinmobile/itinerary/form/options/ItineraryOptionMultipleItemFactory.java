/*
 * Holds the option lists for the itinerary options as public static fields, each filled once by
 * the static initializer when the class is first used. Every list pairs a domain enum value with
 * the string resource for its label, in the order the entries are shown; currencies use
 * CurrencyOptionsItem with a fallback label instead. The lists are plain ArrayLists shared by all
 * callers, and the fields are public and non-final, so a change made by one caller is seen by
 * every other.
 */
package com.telsavel.android.viamichelinmobile.itinerary.form.options;

import com.garvetor.android.navigation.core.domain.option.CarCategory;
import com.garvetor.android.navigation.core.domain.option.Currency;
import com.garvetor.android.navigation.core.domain.option.DistanceUnit;
import com.garvetor.android.navigation.core.domain.option.FuelType;
import com.garvetor.android.navigation.core.domain.option.ItineraryType;
import com.telsavel.android.viamichelinmobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory for ItineraryOptionMultipleItem
 */
public class ItineraryOptionMultipleItemFactory {

    public static List<ItineraryOptionMultipleItem<ItineraryType>> itineraryTypeOptions;
    public static List<ItineraryOptionMultipleItem<CarCategory>> carCategoryOptions;
    public static List<ItineraryOptionMultipleItem<FuelType>> fuelTypeOptions;
    public static List<ItineraryOptionMultipleItem<DistanceUnit>> distanceUnitOptions;
    public static List<ItineraryOptionMultipleItem<Currency>> currencyOptions;

    static {
        createItineraryTypeOptions();
        createCarCategoryOptions();
        createFuelTypeOptions();
        createDistanceUnitOptions();
        createCurrencyOptions();
    }

    private static void createItineraryTypeOptions() {
        itineraryTypeOptions = new ArrayList<>();
        // Insertion order is display order, and since getPositionOfOption falls back to index 0,
        // RECOMMENDED is what an unmatched value selects.
        itineraryTypeOptions.add(new ItineraryOptionMultipleItem<>(ItineraryType.RECOMMENDED, R.string.itinerary_options_driving_directions_michelin_recommended));
        itineraryTypeOptions.add(new ItineraryOptionMultipleItem<>(ItineraryType.FASTEST, R.string.itinerary_options_driving_directions_quickest));
        itineraryTypeOptions.add(new ItineraryOptionMultipleItem<>(ItineraryType.SHORTEST, R.string.itinerary_options_driving_directions_shortest));
        itineraryTypeOptions.add(new ItineraryOptionMultipleItem<>(ItineraryType.DISCOVER, R.string.itinerary_options_driving_directions_sightseeing));
        itineraryTypeOptions.add(new ItineraryOptionMultipleItem<>(ItineraryType.ECONOMICAL, R.string.itinerary_options_driving_directions_economical));
    }

    private static void createCarCategoryOptions() {
        carCategoryOptions = new ArrayList<>();
        // SEDAN sits first, so it becomes the selection when a value is not found in this list.
        carCategoryOptions.add(new ItineraryOptionMultipleItem<>(CarCategory.SEDAN, R.string.itinerary_options_type_of_car_sedan));
        carCategoryOptions.add(new ItineraryOptionMultipleItem<>(CarCategory.COMPACT, R.string.itinerary_options_type_of_car_compact));
        carCategoryOptions.add(new ItineraryOptionMultipleItem<>(CarCategory.FAMILY, R.string.itinerary_options_type_of_car_family));
        carCategoryOptions.add(new ItineraryOptionMultipleItem<>(CarCategory.HATCHBACK, R.string.itinerary_options_type_of_car_hatchback));
        carCategoryOptions.add(new ItineraryOptionMultipleItem<>(CarCategory.LUXURY, R.string.itinerary_options_type_of_car_luxury));
    }

    private static void createFuelTypeOptions() {
        fuelTypeOptions = new ArrayList<>();
        // The GASOIL and GPL constants carry the diesel and lpg label resources.
        fuelTypeOptions.add(new ItineraryOptionMultipleItem<>(FuelType.GASOIL, R.string.itinerary_options_fuel_type_diesel));
        fuelTypeOptions.add(new ItineraryOptionMultipleItem<>(FuelType.GASOLINE, R.string.itinerary_options_fuel_type_petrol));
        fuelTypeOptions.add(new ItineraryOptionMultipleItem<>(FuelType.GPL, R.string.itinerary_options_fuel_type_lpg));
    }

    private static void createDistanceUnitOptions() {
        distanceUnitOptions = new ArrayList<>();
        // METER is paired with the kilometre label, so choosing kilometres stores
        // DistanceUnit.METER.
        distanceUnitOptions.add(new ItineraryOptionMultipleItem<>(DistanceUnit.METER, R.string.itinerary_options_distance_in_kilometre));
        distanceUnitOptions.add(new ItineraryOptionMultipleItem<>(DistanceUnit.MILES, R.string.itinerary_options_distance_in_miles));
    }

    private static void createCurrencyOptions() {
        currencyOptions = new ArrayList<>();
        // The second argument is shown only when CurrencyLocaleBinderNG has no text for the
        // currency; the euro falls back to its sign, the others to their code.
        currencyOptions.add(new CurrencyOptionsItem(Currency.EUR, "€"));
        currencyOptions.add(new CurrencyOptionsItem(Currency.CHF, "CHF"));
        currencyOptions.add(new CurrencyOptionsItem(Currency.CZK, "CZK"));
        currencyOptions.add(new CurrencyOptionsItem(Currency.DKK, "DKK"));
        currencyOptions.add(new CurrencyOptionsItem(Currency.GBP, "GBP"));
        currencyOptions.add(new CurrencyOptionsItem(Currency.HUF, "HUF"));
        currencyOptions.add(new CurrencyOptionsItem(Currency.NOK, "NOK"));
        currencyOptions.add(new CurrencyOptionsItem(Currency.PLN, "PLN"));
        currencyOptions.add(new CurrencyOptionsItem(Currency.SEK, "SEK"));
        currencyOptions.add(new CurrencyOptionsItem(Currency.UAH, "UAH"));
        // USD is last, and EUR at index 0 is the selection when a value is not found.
        currencyOptions.add(new CurrencyOptionsItem(Currency.USD, "USD"));
    }
}
