/*
 * Parses a vehicles response into a list of vehicle objects of the class given to the constructor.
 * Each entry of the vehicles array becomes one new instance. Its id is required, and its brand,
 * range, model, engine, year, fuel and annual distance values are copied as strings only when
 * their keys are present. A root without vehicles is treated as an error reply, and its errorMsg
 * becomes the message of the thrown exception.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIVehicle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser of the user vehicles
 * 
 */
public class APIRestVehicleListParser<T extends APIVehicle> extends APIRestResponseParser<List<T>> {

    /** JSON keys */
    private static final String ID = "id";
    /**
     * Apart from ID, each vehicle key is optional; a missing key leaves the matching setter
     * uncalled.
     */
    private static final String VEHICLES = "vehicles";
    private static final String ERROR = "error";
    private static final String ERROR_MSG = "errorMsg";
    private static final String ENGINE = "engine";
    private static final String BRAND = "brand";
    private static final String MODEL = "JK";
    private static final String RANGE = "range";
    private static final String YEARS = "aaO";
    private static final String DISTANCE_PER_YEAR = "annualAverage";
    private static final String DISTANCE_UNIT = "annualAverageType";
    private static final String FUEL = "fuel";

    /**
     * Instantiated once per vehicle through newInstance, so it needs an accessible no-argument
     * constructor.
     */
    Class<T> vehicleInstanceClass;

    public APIRestVehicleListParser(final Class<T> vehicleInstanceClass) {
        this.vehicleInstanceClass = vehicleInstanceClass;
    }

    /**
     * Returns null only for a null input. An empty vehicles array gives an empty list.
     */
    @Override
    protected List<T> handleResponseJSONObject(final Object inJsonObject) throws Exception {
        // Create result object
        List<T> vehicles = null;
        JSONObject dictRoot;
        if (inJsonObject != null) {
            if (inJsonObject instanceof JSONObject) {
                // The list is created before the key check. A missing vehicles key still ends in a
                // throw, so callers never get this empty list in that case.
                vehicles = new ArrayList<T>();

                dictRoot = (JSONObject) inJsonObject;
                if (dictRoot.has(VEHICLES)) {

                    // Parse the vehicles
                    JSONArray vehiclesJSON = dictRoot.getJSONArray(VEHICLES);
                    for (int i = 0; i < vehiclesJSON.length(); i++) {
                        T vehicle = vehicleInstanceClass.newInstance();
                        JSONObject vehicleJSON = vehiclesJSON.getJSONObject(i);
                        // id is required: getString throws JSONException when it is missing, which
                        // fails the whole response.
                        vehicle.setId(vehicleJSON.getString(ID));

                        if (vehicleJSON.has(BRAND)) {
                            vehicle.setBrand(vehicleJSON.getString(BRAND));
                        }
                        if (vehicleJSON.has(RANGE)) {
                            vehicle.setRange(vehicleJSON.getString(RANGE));
                        }
                        if (vehicleJSON.has(MODEL)) {
                            vehicle.setModel(vehicleJSON.getString(MODEL));
                        }
                        if (vehicleJSON.has(ENGINE)) {
                            vehicle.setEngine(vehicleJSON.getString(ENGINE));
                        }
                        if (vehicleJSON.has(YEARS)) {
                            vehicle.setYear(vehicleJSON.getString(YEARS));
                        }
                        if (vehicleJSON.has(FUEL)) {
                            vehicle.setFuelType(vehicleJSON.getString(FUEL));
                        }
                        if (vehicleJSON.has(DISTANCE_PER_YEAR)) {
                            // The annual distance and its unit are both kept as strings; no
                            // numeric conversion happens here.
                            vehicle.setDistancePerYear(vehicleJSON.getString(DISTANCE_PER_YEAR));
                        }
                        if (vehicleJSON.has(DISTANCE_UNIT)) {
                            vehicle.setDistanceUnit(vehicleJSON.getString(DISTANCE_UNIT));
                        }

                        vehicles.add(vehicle);
                    }
                } else {
                    // getJSONObject throws JSONException if error is also absent, so a root with
                    // neither key still fails.
                    final JSONObject errorJSON = dictRoot.getJSONObject(ERROR);
                    final String errorMessage = errorJSON.getString(ERROR_MSG);
                    throw new Exception(errorMessage);
                }
            } else {
                // Roots that are not objects are rejected, and the message appends the raw JSON
                // straight after the type name.
                throw new JSONException("Expected JSONObject instead of " + inJsonObject.getClass().getSimpleName()
                        + inJsonObject.toString());
            }
        }
        return vehicles;
    }

}
