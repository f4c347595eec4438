/*
 * Converts an entity array of positional vehicle specifications into vehicle objects of a
 * configurable class. Each inner array is read by position: index 0 is range, 1 model, 2 engine
 * and 3 year. Missing positions and empty strings leave the field unset. The class used for new
 * instances can be swapped through the setter between parses.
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
 * Parser of a list of vehicle specifications
 * 
 */
public class APIRestVehicleSpecParser<T extends APIVehicle> extends APIRestResponseParser<List<T>> {

    /** JSON keys */
    private static final String ENTITY = "entity";

    /**
     * Read on every parse, so a change made through setVehicleInstanceClass applies to the next
     * call. The class must have an accessible no-argument constructor.
     */
    Class<T> vehicleInstanceClass;

    public APIRestVehicleSpecParser(final Class<T> vehicleInstanceClass) {
        this.vehicleInstanceClass = vehicleInstanceClass;
    }

    /**
     * Returns null for a null input, a missing entity key or an empty entity array, and a list
     * otherwise. No error object is read.
     */
    @Override
    protected List<T> handleResponseJSONObject(final Object inJsonObject) throws Exception {
        // Create result object
        List<T> vehicles = null;
        JSONObject dictRoot;
        if (inJsonObject != null) {
            if (inJsonObject instanceof JSONObject) {
                dictRoot = (JSONObject) inJsonObject;
                if (dictRoot.has(ENTITY)) {

                    // Parse the specifications
                    JSONArray allVehiclesJSON = dictRoot.getJSONArray(ENTITY);
                    final int nbVehcilesSpec = allVehiclesJSON.length();

                    if (nbVehcilesSpec > 0) {
                        vehicles = new ArrayList<T>();
                        for (int i = 0; i < nbVehcilesSpec; i++) {
                            // An instance is created even for an empty inner array, but it is
                            // added to the list only when that array has at least one element.
                            T vehicle = vehicleInstanceClass.newInstance();

                            // Get 1 vehicle spec
                            JSONArray vehicleJSON = allVehiclesJSON.getJSONArray(i);

                            // Each length check guards the positional read after it, so short
                            // arrays are accepted. For example, ["R", "", "E"] sets range R and
                            // engine E. Model stays unset because its string is empty, and year
                            // stays unset because index 3 does not exist.
                            if (vehicleJSON.length() > 0) {

                                final String range = vehicleJSON.getString(0);
                                if (!range.equals("")) {
                                    vehicle.setRange(range);
                                }
                                if (vehicleJSON.length() > 1) {
                                    final String model = vehicleJSON.getString(1);
                                    if (!model.equals("")) {
                                        vehicle.setModel(model);
                                    }
                                }
                                if (vehicleJSON.length() > 2) {
                                    final String engine = vehicleJSON.getString(2);
                                    if (!engine.equals("")) {
                                        vehicle.setEngine(engine);
                                    }
                                }
                                if (vehicleJSON.length() > 3) {
                                    final String year = vehicleJSON.getString(3);
                                    if (!year.equals("")) {
                                        vehicle.setYear(year);
                                    }
                                }
                                // The vehicle is added even when every value was an empty string,
                                // so the list can hold vehicles with no fields set.
                                vehicles.add(vehicle);
                            }
                        }
                    }
                }
            } else {
                // A root that is not an object is rejected with its type name and raw JSON joined
                // together.
                throw new JSONException("Expected JSONObject instead of " + inJsonObject.getClass().getSimpleName()
                        + inJsonObject.toString());
            }
        }
        return vehicles;
    }

    /**
     * @return the vehicleInstanceClass
     */
    public Class<T> getVehicleInstanceClass() {
        return vehicleInstanceClass;
    }

    /**
     * @param vehicleInstanceClass
     *            the vehicleInstanceClass to set
     */
    public void setVehicleInstanceClass(Class<T> vehicleInstanceClass) {
        this.vehicleInstanceClass = vehicleInstanceClass;
    }

}
