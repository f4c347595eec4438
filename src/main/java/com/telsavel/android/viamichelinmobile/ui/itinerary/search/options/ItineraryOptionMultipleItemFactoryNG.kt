/*
 * Builds the fixed lists of selectable values for each itinerary option once, when the object is
 * first initialised: route type, car category, fuel, moto fuel, capacity unit, distance unit and
 * currency. Each entry pairs an enum value with a string resource id. Currency entries instead
 * pass resource 0 and compute their label through CurrencyOptionsItemNG. Callers can hand these
 * public lists to ItineraryOptionItemAdapterNG or its short variant, where an entry's index
 * becomes its spinner position. Insertion order therefore sets both the display order and the
 * fallback choice, because getPositionOfOption returns 0 for a value it cannot find.
 */
package com.telsavel.android.viamichelinmobile.ui.itinerary.search.options

import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.state.CapacityNG
import com.telsavel.android.viamichelinmobile.state.CarCategoryNG
import com.telsavel.android.viamichelinmobile.state.CurrencyNG
import com.telsavel.android.viamichelinmobile.state.DistanceUnitNG
import com.telsavel.android.viamichelinmobile.state.FuelTypeNG
import com.telsavel.android.viamichelinmobile.state.ItineraryTypeNG

/**
 * Singleton that generates [ItineraryOptionMultipleItemNG] according to their type.
 */
object ItineraryOptionMultipleItemFactoryNG {
    /**
     * Each lateinit list is assigned in init, which finishes before outside code can read the
     * object, so readers never see one unset. Reassigning a list from outside replaces it for
     * every later reader, since the object is a single shared instance.
     */
    lateinit var itineraryTypeOptions: MutableList<ItineraryOptionMultipleItemNG<ItineraryTypeNG>>
    lateinit var carCategoryOptions: MutableList<ItineraryOptionMultipleItemNG<CarCategoryNG>>
    lateinit var fuelTypeOptions: MutableList<ItineraryOptionMultipleItemNG<FuelTypeNG>>
    lateinit var capacityOptions: MutableList<ItineraryOptionMultipleItemNG<CapacityNG>>
    /**
     * Held apart from fuelTypeOptions even though it repeats the GASOLINE value. The moto choice
     * therefore offers petrol only, using item objects separate from those in fuelTypeOptions.
     */
    lateinit var fuelTypeMotoOptions: MutableList<ItineraryOptionMultipleItemNG<FuelTypeNG>>
    lateinit var distanceUnitOptions: MutableList<ItineraryOptionMultipleItemNG<DistanceUnitNG>>
    lateinit var currencyOptions: MutableList<ItineraryOptionMultipleItemNG<CurrencyNG>>

    /**
     * Instantiate the possible values of the different options for itineraries.
     */
    init {
        // The seven calls are independent: each assigns only its own field and reads none of the
        // others, so their order changes nothing.
        createItineraryTypeOptions()
        createCarCategoryOptions()
        createFuelTypeOptions()
        createCapacityOptions()
        createFuelTypeMotoOptions()
        createDistanceUnitOptions()
        createCurrencyOptions()
    }

    /**
     * Creates possible values for itinerary type options.
     */
    private fun createItineraryTypeOptions() {
        // Index order is display order. RECOMMENDED at index 0 is also what getPositionOfOption
        // returns for any route type absent from this list.
        itineraryTypeOptions = ArrayList<ItineraryOptionMultipleItemNG<ItineraryTypeNG>>()
        itineraryTypeOptions.add(
            ItineraryOptionMultipleItemNG<ItineraryTypeNG>(
                ItineraryTypeNG.RECOMMENDED,
                R.string.itinerary_options_driving_directions_michelin_recommended
            )
        )
        itineraryTypeOptions.add(
            ItineraryOptionMultipleItemNG<ItineraryTypeNG>(
                ItineraryTypeNG.FASTEST,
                R.string.itinerary_options_driving_directions_quickest
            )
        )
        itineraryTypeOptions.add(
            ItineraryOptionMultipleItemNG<ItineraryTypeNG>(
                ItineraryTypeNG.SHORTEST,
                R.string.itinerary_options_driving_directions_shortest
            )
        )
        itineraryTypeOptions.add(
            ItineraryOptionMultipleItemNG<ItineraryTypeNG>(
                ItineraryTypeNG.DISCOVER,
                R.string.itinerary_options_driving_directions_sightseeing
            )
        )
        itineraryTypeOptions.add(
            ItineraryOptionMultipleItemNG<ItineraryTypeNG>(
                ItineraryTypeNG.ECONOMICAL,
                R.string.itinerary_options_driving_directions_economical
            )
        )
    }

    /**
     * Creates possible values for car category options.
     */
    private fun createCarCategoryOptions() {
        // SEDAN sits at index 0, so it is the position reported for any car category missing from
        // this list.
        carCategoryOptions = ArrayList<ItineraryOptionMultipleItemNG<CarCategoryNG>>()
        carCategoryOptions.add(
            ItineraryOptionMultipleItemNG<CarCategoryNG>(
                CarCategoryNG.SEDAN,
                R.string.itinerary_options_type_of_car_sedan
            )
        )
        carCategoryOptions.add(
            ItineraryOptionMultipleItemNG<CarCategoryNG>(
                CarCategoryNG.COMPACT,
                R.string.itinerary_options_type_of_car_compact
            )
        )
        carCategoryOptions.add(
            ItineraryOptionMultipleItemNG<CarCategoryNG>(
                CarCategoryNG.FAMILY,
                R.string.itinerary_options_type_of_car_family
            )
        )
        carCategoryOptions.add(
            ItineraryOptionMultipleItemNG<CarCategoryNG>(
                CarCategoryNG.HATCHBACK,
                R.string.itinerary_options_type_of_car_hatchback
            )
        )
        carCategoryOptions.add(
            ItineraryOptionMultipleItemNG<CarCategoryNG>(
                CarCategoryNG.LUXURY,
                R.string.itinerary_options_type_of_car_luxury
            )
        )
    }

    /**
     * Creates possible values for fuel type options.
     */
    private fun createFuelTypeOptions() {
        // Seven fuel values in this order; GASOIL at index 0 doubles as the fallback spinner
        // position.
        fuelTypeOptions = ArrayList<ItineraryOptionMultipleItemNG<FuelTypeNG>>()
        fuelTypeOptions.add(
            ItineraryOptionMultipleItemNG<FuelTypeNG>(
                FuelTypeNG.GASOIL,
                R.string.itinerary_options_fuel_type_diesel
            )
        )
        fuelTypeOptions.add(
            ItineraryOptionMultipleItemNG<FuelTypeNG>(
                FuelTypeNG.GASOLINE,
                R.string.itinerary_options_fuel_type_petrol
            )
        )
        fuelTypeOptions.add(
            ItineraryOptionMultipleItemNG<FuelTypeNG>(
                FuelTypeNG.E85,
                R.string.itinerary_options_fuel_type_e85
            )
        )
        fuelTypeOptions.add(
            ItineraryOptionMultipleItemNG<FuelTypeNG>(
                FuelTypeNG.GPL,
                R.string.itinerary_options_fuel_type_lpg
            )
        )
        fuelTypeOptions.add(
            ItineraryOptionMultipleItemNG<FuelTypeNG>(
                FuelTypeNG.ELECTRIC,
                R.string.itinerary_options_fuel_type_electric
            )
        )
        fuelTypeOptions.add(
            ItineraryOptionMultipleItemNG<FuelTypeNG>(
                FuelTypeNG.CNG,
                R.string.itinerary_options_fuel_type_cng
            )
        )
        fuelTypeOptions.add(
            ItineraryOptionMultipleItemNG<FuelTypeNG>(
                FuelTypeNG.H2,
                R.string.itinerary_options_fuel_type_h2
            )
        )
    }

    /**
     * Creates possible values for capacity options.
     */
    private fun createCapacityOptions() {
        // LITER comes first, so a position lookup for any unit not listed here lands on liters.
        capacityOptions = ArrayList<ItineraryOptionMultipleItemNG<CapacityNG>>()
        capacityOptions.add(ItineraryOptionMultipleItemNG<CapacityNG>(CapacityNG.LITER, R.string.liter))
        capacityOptions.add(ItineraryOptionMultipleItemNG<CapacityNG>(CapacityNG.US_GALLON, R.string.us_gallon))
        capacityOptions.add(ItineraryOptionMultipleItemNG<CapacityNG>(CapacityNG.UK_GALLON, R.string.uk_gallon))
    }

    /**
     * Creates possible values for moto fuel type options.
     */
    private fun createFuelTypeMotoOptions() {
        // A single-entry list: a spinner built on it can only show petrol, and getPositionOfOption
        // returns 0 for every value, whether GASOLINE or not.
        fuelTypeMotoOptions = ArrayList<ItineraryOptionMultipleItemNG<FuelTypeNG>>()
        fuelTypeMotoOptions.add(
            ItineraryOptionMultipleItemNG<FuelTypeNG>(
                FuelTypeNG.GASOLINE,
                R.string.itinerary_options_fuel_type_petrol
            )
        )
    }

    /**
     * Creates possible values for distance unit options.
     */
    private fun createDistanceUnitOptions() {
        // Two entries give positions 0 for METER, which is labelled with the kilometre string, and
        // 1 for MILES. Any other DistanceUnitNG value would also map to 0.
        distanceUnitOptions = ArrayList<ItineraryOptionMultipleItemNG<DistanceUnitNG>>()
        distanceUnitOptions.add(
            ItineraryOptionMultipleItemNG<DistanceUnitNG>(
                DistanceUnitNG.METER,
                R.string.itinerary_options_distance_in_kilometre
            )
        )
        distanceUnitOptions.add(
            ItineraryOptionMultipleItemNG<DistanceUnitNG>(
                DistanceUnitNG.MILES,
                R.string.itinerary_options_distance_in_miles
            )
        )
    }

    /**
     * Creates possible values for currency options.
     */
    private fun createCurrencyOptions() {
        // CurrencyOptionsItemNG items go into a list typed by the base class, so adapters call the
        // overridden getDescription. For EUR that yields the java.util.Currency display name
        // followed by the CurrencyNG symbol in parentheses, or the plain text "EUR" if that lookup
        // throws.
        currencyOptions = ArrayList<ItineraryOptionMultipleItemNG<CurrencyNG>>()
        // Use of custom subclass to provide a description specific to currency.
        currencyOptions.add(CurrencyOptionsItemNG(CurrencyNG.EUR, "EUR"))
        // The second argument repeats the constant's name as fallback text. EUR is added first,
        // matching CurrencyLocaleBinderNG's default, so a locale with an unsupported currency
        // resolves to EUR at position 0.
        currencyOptions.add(CurrencyOptionsItemNG(CurrencyNG.CHF, "CHF"))
        currencyOptions.add(CurrencyOptionsItemNG(CurrencyNG.CZK, "CZK"))
        currencyOptions.add(CurrencyOptionsItemNG(CurrencyNG.DKK, "DKK"))
        currencyOptions.add(CurrencyOptionsItemNG(CurrencyNG.GBP, "GBP"))
        currencyOptions.add(CurrencyOptionsItemNG(CurrencyNG.HUF, "HUF"))
        currencyOptions.add(CurrencyOptionsItemNG(CurrencyNG.NOK, "NOK"))
        currencyOptions.add(CurrencyOptionsItemNG(CurrencyNG.PLN, "PLN"))
        currencyOptions.add(CurrencyOptionsItemNG(CurrencyNG.SEK, "SEK"))
        currencyOptions.add(CurrencyOptionsItemNG(CurrencyNG.UAH, "UAH"))
        // With ItineraryOptionItemShortAdapterNG, the collapsed spinner shows each currency's
        // symbol instead of this description; only the drop-down rows call getDescription.
        currencyOptions.add(CurrencyOptionsItemNG(CurrencyNG.USD, "USD"))
    }
}
