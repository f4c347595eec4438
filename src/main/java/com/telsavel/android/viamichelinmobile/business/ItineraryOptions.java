/*
 * ItineraryOptions builds on the parent APIItineraryOptions fields to fill defaults from Android
 * string-array resources, flatten the route choices into a String map for an MSR request, and
 * round-trip the options through JSON and Parcel. Construction with a null Context skips the
 * resource step, and getInstance relies on that before setting each field from JSON. Parcel
 * reading and writing are left entirely to the parent. Two comparisons exist: equals and hashCode
 * also cover course, env and mWithTraffic, while isTheSame ignores those three.
 */
package com.telsavel.android.viamichelinmobile.business;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.telsavel.android.libvmapiclient.business.APIItineraryOptions;
import com.telsavel.android.viamichelinmobile.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ItineraryOptions extends APIItineraryOptions {

    private static final String TAG = ItineraryOptions.class.getSimpleName();

    /**
     * Pairs each route option with the parameter name it gets in the MSR map; the map builder
     * below puts all seven constants, so adding one here has no effect until a put is added there.
     */
    public enum OPTIONS_FOR_MSR {
        ITINERARY_TYPE("intItineraryType"), FAVOURS_MOTORWAYS("isFavoriseAutoroute"), AVOID_TOLLS("isAvoidPeage"), AVOID_CONGSTION_CHARCHE_ZONE("isAvoidVignette"), AVOID_BORDER_CROSSINGS(
                "isAvoidFrontiers"), AVOID_OFFROAD_CONNECTIONS("isAvoidLNR"), CAR_CARAVAN("isCarCaravan");

        private String stringkey;

        /**
         * Each constant keeps its key for life; getStringkey is the only reader.
         */
        OPTIONS_FOR_MSR(String key) {
            stringkey = key;
        }

        public String getStringkey() {
            return stringkey;
        }
    }

    /**
     * keys for serialization
     */
    public static final String ITINERARY_TYPE = "itineraryType";
    public static final String FAVOURS_MOTORWAYS = "favoursMotorways";
    public static final String AVOID_TOLLS = "avoidTolls";
    public static final String AVOID_CONGESTION_CHARGE_ZONES = "avoidCongestionChargeZones";
    public static final String AVOID_OFFROAD_CONNECTIONS = "avoidOffroadConnections";
    public static final String AVOID_BORDER_CROSSINGS = "avoidBorderCrossings";
    public static final String CAR_CARAVAN = "carCaravan";
    /**
     * These names are read back with getInt, getBoolean or getString in getInstance, so renaming
     * one breaks JSON written by older code, and a key absent from the JSON makes that getter
     * throw.
     */
    public static final String VEHICULE_TYPE = "typeOfVehicule";
    public static final String CAR_CATEGORY = "categoryOfCar";
    public static final String FUEL_TYPE = "fuelType";
    public static final String CURRENCY = "currency";
    public static final String DISTANCE_UNIT = "distanceUnit";

    /**
     * Boolean defaults applied by reset; the constructors do not apply them.
     */
    public static final boolean DEFAULT_FAVOUR_MOTORWAYS = false;
    public static final boolean DEFAULT_AVOID_TOLLS = false;
    public static final boolean DEFAULT_AVOID_CONGESTION_CHARGE_ZONES = false;
    public static final boolean DEFAULT_AVOID_OFFROAD_CONNECTIONS = false;
    public static final boolean DEFAULT_AVOID_BORDER_CROSSINGS = false;
    public static final boolean DEFAULT_CAR_CARAVAN = false;
    public static final int DEFAULT_ITINERARY_TYPE_INDEX = 0; // TODO MAKE ENUM
    public static final int DEFAULT_CAR_CATEGORY_INDEX = 0; // TODO MAKE ENUM
    /**
     * Fuel type, currency and distance unit defaults are array positions, read in init as element
     * 0 of their resource arrays rather than as business values.
     */
    public static final int DEFAULT_FUEL_TYPE_INDEX = 0; // TODO MAKE ENUM
    public static final int DEFAULT_CURRENCY = 0; // TODO MAKE ENUM
    public static final int DEFAULT_DISTANCE_UNIT = 0; // TODO MAKE ENUM

    /**
     * Business values of the distance units (metric and imperial).
     */
    public static final String DIST_VALUES[] = new String[] { "m", "mi" };

    /**
     * Without a Context, init does nothing, so fuel type, distance unit and currency keep whatever
     * the parent constructor leaves.
     */
    public ItineraryOptions(Context context) {
        super();

        init(context);
    }

    /**
     * init runs first so resource-based defaults are refreshed; the rest are fixed values, with
     * traffic forced on. A null Context resets only the fields assigned below.
     */
    public void reset(Context context) {
        init(context);

        this.mItineraryType = 0;
        this.mFavoursMotorways = DEFAULT_FAVOUR_MOTORWAYS;
        this.mAvoidTolls = DEFAULT_AVOID_TOLLS;
        this.mAvoidCongestionChargeZones = DEFAULT_AVOID_CONGESTION_CHARGE_ZONES;
        this.mAvoidOffroadConnections = DEFAULT_AVOID_OFFROAD_CONNECTIONS;
        this.mAvoidBorderCrossings = DEFAULT_AVOID_BORDER_CROSSINGS;
        this.mCarCaravan = DEFAULT_CAR_CARAVAN;
        this.mWithTraffic = true;
        this.mTypeOfVehicule = 0;
        this.mCategoryOfCar = 0;
    }

    /**
     * Builds a new map on every call, holding only the seven route choices; vehicle, fuel,
     * currency and distance unit are not sent. Example: itinerary type 2 with tolls avoided gives
     * "intItineraryType" -> "2" and "isAvoidPeage" -> "true", and the other five flags become
     * "false".
     */
    public Map<String, String> getItineraryOptionsStringStringMapForMSR() {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put(OPTIONS_FOR_MSR.ITINERARY_TYPE.getStringkey(), Integer.toString(getItineraryType()));

        parameters.put(OPTIONS_FOR_MSR.FAVOURS_MOTORWAYS.getStringkey(), Boolean.toString(isFavoursMotorways()));
        parameters.put(OPTIONS_FOR_MSR.AVOID_TOLLS.getStringkey(), Boolean.toString(isAvoidTolls()));
        parameters.put(OPTIONS_FOR_MSR.AVOID_CONGSTION_CHARCHE_ZONE.getStringkey(), Boolean.toString(isAvoidCongestionChargeZones()));
        parameters.put(OPTIONS_FOR_MSR.AVOID_BORDER_CROSSINGS.getStringkey(), Boolean.toString(isAvoidBorderCrossings()));
        parameters.put(OPTIONS_FOR_MSR.AVOID_OFFROAD_CONNECTIONS.getStringkey(), Boolean.toString(isAvoidOffroadConnections()));
        parameters.put(OPTIONS_FOR_MSR.CAR_CARAVAN.getStringkey(), Boolean.toString(isCarCaravan()));

        return parameters;
    }

    /**
     * Reached only through CREATOR; every field is restored by the parent's readFromParcel.
     */
    private ItineraryOptions(final Parcel parcel) {
        super();

        this.readFromParcel(parcel);
    }

    /**
     * Takes the display text at each default position and converts it to a business value, so the
     * first entry of the fuel-type and distance arrays must equal one of the strings the mappers
     * compare against, or the fallback branch is chosen.
     */
    private void init(Context context) {
        if (context != null) {
            String fuelTypeString = context.getResources().getStringArray(R.array.itinerary_options_fuel_type)[DEFAULT_FUEL_TYPE_INDEX];

            String distanceUnitString = context.getResources().getStringArray(R.array.itinerary_options_distance_in)[DEFAULT_DISTANCE_UNIT];

            mFuelType = mapFuelTypeStringToBusinessValue(context, fuelTypeString);
            mDistanceUnit = mapDistanceUnitStringToBusinessValue(context, distanceUnitString);
            mCurrency = context.getResources().getStringArray(R.array.itinerary_options_currency)[DEFAULT_CURRENCY];
        }

    }

    /**
     * Maps a distance unit to its correct string representation.
     * 
     * @param context
     *            The context to use when accessing resources.
     * @param distanceUnit
     *            The unit to map.
     * @return The mapped string.
     */
    public static String mapDistanceUnitStringToBusinessValue(final Context context, final String distanceUnit) {
        // Only an exact match with the kilometre string yields "m"; any other text, including an
        // unrecognized one, yields "mi". A null distanceUnit throws NullPointerException, since
        // equals is called on it.
        String mappedUnit;

        if (distanceUnit.equals(context.getString(R.string.itinerary_options_distance_in_kilometre))) {
            mappedUnit = "m";
        } else {
            mappedUnit = "mi";
        }

        return mappedUnit;
    }

    /**
     * Maps a fuel type to its correct integer representation.
     * 
     * @param context
     *            The context to use when accessing resources.
     * @param fuelType
     *            The fuel type to map.
     * @return The mapped index.
     */
    public static int mapFuelTypeStringToBusinessValue(final Context context, final String fuelType) {
        // Petrol gives 0, LPG gives 1, and any other text gives 2, which getFuelTypeString shows
        // as diesel. A null fuelType throws NullPointerException.
        int mappedFuelType;

        if (fuelType.equals(context.getString(R.string.itinerary_options_fuel_type_petrol))) {
            mappedFuelType = 0;
        } else if (fuelType.equals(context.getString(R.string.itinerary_options_fuel_type_lpg))) {
            mappedFuelType = 1;
        } else {
            mappedFuelType = 2;
        }

        return mappedFuelType;
    }

    /**
     * Serializes the current object to JSON.
     * 
     * @return String in JSON format with internal object's properties.
     */
    public String serializeToJSON() {
        // Writes twelve keys; mWithTraffic, course and env are not stored, so a JSON round trip
        // drops them.
        JSONObject root = new JSONObject();

        try {
            root.put(ITINERARY_TYPE, mItineraryType);
            root.put(FAVOURS_MOTORWAYS, mFavoursMotorways);
            root.put(AVOID_TOLLS, mAvoidTolls);
            root.put(AVOID_CONGESTION_CHARGE_ZONES, mAvoidCongestionChargeZones);
            root.put(AVOID_OFFROAD_CONNECTIONS, mAvoidOffroadConnections);
            root.put(AVOID_BORDER_CROSSINGS, mAvoidBorderCrossings);
            root.put(CAR_CARAVAN, mCarCaravan);
            root.put(VEHICULE_TYPE, mTypeOfVehicule);
            root.put(CAR_CATEGORY, mCategoryOfCar);
            root.put(FUEL_TYPE, mFuelType);
            root.put(CURRENCY, mCurrency);
            root.put(DISTANCE_UNIT, mDistanceUnit);
        } catch (JSONException e) {
            // On a JSONException the error is only logged and the JSON built so far is returned,
            // possibly missing the later keys.
            Log.e(TAG, "serializeToJSON", e);
        }

        return root.toString();
    }

    /**
     * Returns null for null, empty or whitespace-only input, and also when the text cannot be
     * parsed.
     */
    public static ItineraryOptions getInstance(String jsonOptions) {

        ItineraryOptions itineraryOptions = null;

        if (jsonOptions != null && jsonOptions.trim().length() > 0) {

            try {

                JSONObject root = new JSONObject(jsonOptions);

                // The cast selects the public Context constructor over the private Parcel one,
                // which a bare null would make ambiguous; the null Context skips resource defaults
                // because every field is set from JSON next.
                itineraryOptions = new ItineraryOptions((Context) null);

                // If a key is missing or has the wrong type, the exception is logged and the
                // object is still returned, with the fields before the failing key set and the
                // rest at their constructor values.
                itineraryOptions.setItineraryType(root.getInt(ITINERARY_TYPE));
                itineraryOptions.setFavoursMotorways(root.getBoolean(FAVOURS_MOTORWAYS));
                itineraryOptions.setAvoidTolls(root.getBoolean(AVOID_TOLLS));
                itineraryOptions.setAvoidCongestionChargeZones(root.getBoolean(AVOID_CONGESTION_CHARGE_ZONES));
                itineraryOptions.setAvoidOffroadConnections(root.getBoolean(AVOID_OFFROAD_CONNECTIONS));
                itineraryOptions.setAvoidBorderCrossings(root.getBoolean(AVOID_BORDER_CROSSINGS));
                itineraryOptions.setCarCaravan(root.getBoolean(CAR_CARAVAN));
                itineraryOptions.setTypeOfVehicule(root.getInt(VEHICULE_TYPE));
                itineraryOptions.setCategoryOfCar(root.getInt(CAR_CATEGORY));
                itineraryOptions.setFuelType(root.getInt(FUEL_TYPE));
                itineraryOptions.setCurrency(root.getString(CURRENCY));
                itineraryOptions.setDistanceUnit(root.getString(DISTANCE_UNIT));

            } catch (JSONException e) {
                Log.e(TAG, "getInstance", e);
            }
        }

        return itineraryOptions;

    }

    /**
     * Adds no fields of its own, so the parcel layout is defined only by the parent and CREATOR
     * must stay paired with it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
    }

    /**
     * @param o the options to compare with
     * @return true if current options {@link ItineraryOptions} has same member values as o (normally present in attribute of
     *         {@link ItineraryWithAlternatives}), false otherwise
     */
    public boolean isTheSame(ItineraryOptions o) {

        // Needs a non-null distance unit and currency on this object, because equals is called on
        // them; the other object's values may be null. Traffic, course and env are not compared.
        return o != null && getItineraryType() == o.getItineraryType() && isFavoursMotorways() == o.isFavoursMotorways()
                && isAvoidTolls() == o.isAvoidTolls() && isAvoidCongestionChargeZones() == o.isAvoidCongestionChargeZones()
                && isAvoidOffroadConnections() == o.isAvoidOffroadConnections() && isAvoidBorderCrossings() == o.isAvoidBorderCrossings()
                && isCarCaravan() == o.isCarCaravan() && getTypeOfVehicule() == o.getTypeOfVehicule()
                && getCategoryOfCar() == o.getCategoryOfCar() && getFuelType() == o.getFuelType()
                && getDistanceUnit().equals(o.getDistanceUnit()) && getCurrency().equals(o.getCurrency());
    }

    /**
     * Gets the vehicle, car category, fuel type and itinerary type as a String
     * 
     * @param context : used to get string values from string.xml res file
     * @return the summary of the options
     */
    public String getTextForHistory(Context context) {
        // Example: vehicle 0, car category 1, fuel 2, itinerary type 1 gives the car, compact and
        // diesel labels joined by spaces, then ", ", the itinerary label and the quickest label.
        // Any non-car vehicle skips category and fuel.
        StringBuilder options = new StringBuilder();

        options.append(getTypeOfVehiculeString(context));

        // If vehicle is a car, then more information will be available.
        if (getTypeOfVehicule() == 0) {
            options.append(" ");
            options.append(getCategoryOfCarString(context));
            options.append(" ");
            options.append(getFuelTypeString(context));
        }

        options.append(", ");

        options.append(context.getString(R.string.itinerary)).append(" ");
        options.append(getDrivingDirectionsString(context));

        return options.toString();
    }

    /**
     * get a human readable string to show on the frontend
     * 
     * @param context : used to get string values from string.xml res file
     * @return the translated string of the type of vehicule (Business value)
     */
    public String getTypeOfVehiculeString(Context context) {

        // Type 1 and any value outside 0, 2, 3 and 4 fall through every case and produce an empty
        // string, which still leaves the separators in the history text.
        String result = "";
        switch (getTypeOfVehicule()) {
        case 0:
            result = context.getString(R.string.car);
            break;
        case 2:
            result = context.getString(R.string.on_foot);
            break;
        case 3:
            result = context.getString(R.string.cycle);
            break;
        case 4:
            result = context.getString(R.string.motorbike);
            break;
        }
        return result;
    }

    /**
     * get a human readable string to show on the frontend
     * 
     * @param context : used to get string values from string.xml res file
     * @return the translated string of drivingDirections (Business value)
     */
    public String getDrivingDirectionsString(Context context) {
        String result = "";
        // Values outside 0 to 4 give an empty string.
        switch (getItineraryType()) { // TODO replace with enum
        case 0:
            result = context.getString(R.string.itinerary_options_driving_directions_michelin_recommended);
            break;
        case 1:
            result = context.getString(R.string.itinerary_options_driving_directions_quickest);
            break;
        case 2:
            result = context.getString(R.string.itinerary_options_driving_directions_shortest);
            break;
        case 3:
            result = context.getString(R.string.itinerary_options_driving_directions_sightseeing);
            break;
        case 4:
            result = context.getString(R.string.itinerary_options_driving_directions_economical);
            break;
        }
        return result;
    }

    /**
     * get a human readable string to show on the frontend
     * 
     * @param context : used to get string values from string.xml res file
     * @return the translated string of carcategory (Business value)
     */
    public String getCategoryOfCarString(Context context) {
        String result = "";
        // Values outside 0 to 4 give an empty string.
        switch (getCategoryOfCar()) { // TODO replace with ENUM
        case 0:
            result = context.getString(R.string.itinerary_options_type_of_car_hatchback);
            break;
        case 1:
            result = context.getString(R.string.itinerary_options_type_of_car_compact);
            break;
        case 2:
            result = context.getString(R.string.itinerary_options_type_of_car_family);
            break;
        case 3:
            result = context.getString(R.string.itinerary_options_type_of_car_sedan);
            break;
        case 4:
            result = context.getString(R.string.itinerary_options_type_of_car_luxury);
            break;
        }

        return result;
    }

    public String getFuelTypeString(Context context) {
        String result = "";
        // The cases match the numbers from mapFuelTypeStringToBusinessValue; other values give an
        // empty string.
        switch (getFuelType()) {
        case 0:
            result = context.getString(R.string.itinerary_options_fuel_type_petrol);
            break;
        case 1:
            result = context.getString(R.string.itinerary_options_fuel_type_lpg);
            break;
        case 2:
            result = context.getString(R.string.itinerary_options_fuel_type_diesel);
            break;
        }
        return result;
    }

    /**
     * Required by Parcelable so Android can rebuild instances; it reads through the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ItineraryOptions> CREATOR = new Parcelable.Creator<ItineraryOptions>() {

        public ItineraryOptions createFromParcel(final Parcel parcel) {
            return new ItineraryOptions(parcel);
        }

        public ItineraryOptions[] newArray(final int size) {
            return new ItineraryOptions[size];
        }

    };

    @Override
    public boolean equals(Object another) {

        if (this == another) {

            return true;
        }

        // Accepts any APIItineraryOptions, not only this subclass, and compares through the
        // parent's getters; instanceof also rejects null.
        if (!(another instanceof APIItineraryOptions)) {

            return false;
        }

        APIItineraryOptions that = (APIItineraryOptions) another;

        // Unlike isTheSame, equals also checks course, traffic and env.
        if (this.course != that.getCourse()) {

            return false;
        }

        if (this.mAvoidBorderCrossings != that.isAvoidBorderCrossings()) {

            return false;
        }

        if (this.mAvoidCongestionChargeZones != that.isAvoidCongestionChargeZones()) {

            return false;
        }

        if (this.mAvoidOffroadConnections != that.isAvoidOffroadConnections()) {

            return false;
        }

        if (this.mAvoidTolls != that.isAvoidTolls()) {

            return false;
        }

        if (this.mCarCaravan != that.isCarCaravan()) {

            return false;
        }

        if (this.mCategoryOfCar != that.getCategoryOfCar()) {

            return false;
        }

        if (this.mFavoursMotorways != that.isFavoursMotorways()) {

            return false;
        }

        if (this.mFuelType != that.getFuelType()) {

            return false;
        }

        if (this.mItineraryType != that.getItineraryType()) {

            return false;
        }

        if (this.mTypeOfVehicule != that.getTypeOfVehicule()) {

            return false;
        }

        if (this.mWithTraffic != that.isWithTraffic()) {

            return false;
        }

        // Null-safe check: two nulls count as equal, and a null on one side only counts as
        // different.
        if (this.env == null ? that.getEnv() != null : !(this.env.equals(that.getEnv()))) {

            return false;
        }

        if (this.mCurrency == null ? that.getCurrency() != null : !(this.mCurrency.equals(that.getCurrency()))) {

            return false;
        }

        if (this.mDistanceUnit == null ? that.getDistanceUnit() != null : !(this.mDistanceUnit.equals(that.getDistanceUnit()))) {

            return false;
        }

        return true;

    }

    @Override
    public int hashCode() {

        // Mixes the same fields equals checks, so equal objects get equal hashes; int overflow
        // just wraps. Example: itinerary type 1 with motorways favoured gives 31 * 1 + 1 = 32
        // after the next line, then each later field multiplies by 31 and adds its own value.
        int result = this.mItineraryType;

        result = 31 * result + (this.mFavoursMotorways ? 1 : 0);
        result = 31 * result + (this.mAvoidTolls ? 1 : 0);
        result = 31 * result + (this.mAvoidCongestionChargeZones ? 1 : 0);
        result = 31 * result + (this.mAvoidOffroadConnections ? 1 : 0);
        result = 31 * result + (this.mAvoidBorderCrossings ? 1 : 0);
        result = 31 * result + (this.mCarCaravan ? 1 : 0);
        result = 31 * result + (this.mWithTraffic ? 1 : 0);
        result = 31 * result + mTypeOfVehicule;
        result = 31 * result + mCategoryOfCar;
        result = 31 * result + mFuelType;
        result = 31 * result + (this.mDistanceUnit == null ? 0 : this.mDistanceUnit.hashCode());
        result = 31 * result + (this.mCurrency == null ? 0 : this.mCurrency.hashCode());
        result = 31 * result + this.course;
        result = 31 * result + (this.env == null ? 0 : this.env.hashCode());

        return result;
    }
}
