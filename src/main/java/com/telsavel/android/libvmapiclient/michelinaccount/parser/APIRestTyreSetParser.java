/*
 * Turns a tyre-set response into a list of tyre-set objects of a class the caller chooses.
 * handleResponseJSONObject checks the root object and then does one of two things: it hands the
 * tyres array to parseTyres, or it throws with the server's error message. parseTyres creates one
 * T per array entry through tyreSetInstanceClass. It fills an APITyre with the size fields and
 * fills the set fields. It then passes that same APITyre to populateOptionalTyresData for the
 * pressures and indexes. Each entry must have an id; the other keys are read only when present.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITyre;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITyreSet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser of the user tyre sets
 * 
 * @param <T>
 *            The class type of tyre sets to be parsed.
 */
public class APIRestTyreSetParser<T extends APITyreSet> extends APIRestResponseParser<List<T>> {

    /** JSON keys */
    private static final String ERROR_MSG = "errorMsg";
    /**
     * Keys of each tyre-set entry. Apart from id, a missing key only means its setter is not
     * called.
     */
    private static final String VEHICLE_ID = "vehicleId";
    private static final String ERROR = "error";
    private static final String DIAMETER = "radial";
    private static final String WIDTH = "width";
    private static final String ASPECT_RATIO = "PT";
    private static final String PURCHASE_DATE = "purchasedDate";
    private static final String ID = "id";
    private static final String TYPE = "type";
    private static final String TYRES = "tyres";
    private static final String NUMBER_OF_TYRES = "number";
    private static final String MOUNTING_MICHELIN_TYRE = "mountingMichelinTyre";

    /* pressures keys */
    private static final String MIN_FRONT_PRESSURE = "minFrontPressure";
    /**
     * These pressure and index keys are written onto the APITyre by populateOptionalTyresData, not
     * onto the set itself.
     */
    private static final String MAX_FRONT_PRESSURE = "maxFrontPressure";
    private static final String MIN_REAR_PRESSURE = "minRearPressure";
    private static final String MAX_REAR_PRESSURE = "maxRearPressure";
    private static final String LOAD_IDX = "loadIndex";
    private static final String SPEED_IDX = "speedIndex";

    /** Class used to build a TyreSet */
    private final Class<T> tyreSetInstanceClass;

    /**
     * Constructor
     */
    public APIRestTyreSetParser(final Class<T> tyreSetInstanceClass) {
        // parseTyres builds every set with newInstance, so this class needs an accessible
        // no-argument constructor. Without one, parsing fails with an instantiation or access
        // exception.
        this.tyreSetInstanceClass = tyreSetInstanceClass;
    }

    /**
     * Returns null for a null input and the parsed list when the root has tyres; an empty tyres
     * array gives an empty list, not null. Any other root throws.
     */
    @Override
    protected List<T> handleResponseJSONObject(final Object inJsonObject) throws Exception {
        // Create result object
        List<T> tyreSets = null;
        JSONObject dictRoot;
        if (inJsonObject != null) {
            if (inJsonObject instanceof JSONObject) {
                dictRoot = (JSONObject) inJsonObject;
                if (dictRoot.has(TYRES)) {
                    JSONArray tyresJSON = dictRoot.getJSONArray(TYRES);
                    tyreSets = parseTyres(tyresJSON);
                } else {
                    // Without tyres the root is treated as an error reply. getJSONObject and
                    // getString throw JSONException when error or errorMsg is absent, so a root
                    // with neither key still fails instead of returning null.
                    final JSONObject errorJSON = dictRoot.getJSONObject(ERROR);
                    final String errorMessage = errorJSON.getString(ERROR_MSG);
                    throw new Exception(errorMessage);
                }
            } else {
                // A root that is not an object, such as a JSONArray, is rejected. The message puts
                // the raw JSON directly after the type name, with no separator.
                throw new JSONException("Expected JSONObject instead of " + inJsonObject.getClass().getSimpleName()
                        + inJsonObject.toString());
            }
        }
        return tyreSets;
    }

    /**
     * Parses each tyre set of the given JSON array.
     */
    private List<T> parseTyres(final JSONArray tyresJSON) throws Exception {
        // Parse each tyre set
        List<T> tyreSets = new ArrayList<T>();
        for (int i = 0; i < tyresJSON.length(); i++) {
            // Each entry gets a fresh instance, so no values carry over from one set to the next.
            T tyreSet = tyreSetInstanceClass.newInstance();
            JSONObject tyreJSON = tyresJSON.getJSONObject(i);

            // getString throws JSONException when id is missing, so a single entry without id
            // aborts the whole list.
            tyreSet.setId(tyreJSON.getString(ID));

            // Parse the tyre part
            APITyre tyre = new APITyre();
            // Size values are read with getInt, so a non-numeric value throws, and an absent key
            // leaves the APITyre value unset.
            if (tyreJSON.has(DIAMETER)) {
                tyre.setDiameter(tyreJSON.getInt(DIAMETER));
            }
            if (tyreJSON.has(WIDTH)) {
                tyre.setWidth(tyreJSON.getInt(WIDTH));
            }
            if (tyreJSON.has(ASPECT_RATIO)) {
                tyre.setAspectRatio(tyreJSON.getInt(ASPECT_RATIO));
            }
            tyreSet.setTyre(tyre);

            // Parse set part
            if (tyreJSON.has(ID)) {
                tyreSet.setId(tyreJSON.getString(ID));
            }
            if (tyreJSON.has(PURCHASE_DATE)) {
                tyreSet.setPurchaseDate(tyreJSON.getString(PURCHASE_DATE));
            }
            if (tyreJSON.has(TYPE)) {
                tyreSet.setTyreType(tyreJSON.getInt(TYPE));
            }
            if (tyreJSON.has(VEHICLE_ID)) {
                tyreSet.setVehicleId(tyreJSON.getString(VEHICLE_ID));
            }
            if (tyreJSON.has(NUMBER_OF_TYRES)) {
                tyreSet.setNumberOfTyres(tyreJSON.getInt(NUMBER_OF_TYRES));
            }
            if (tyreJSON.has(MOUNTING_MICHELIN_TYRE)) {
                tyreSet.setTyresAreCurrentlyMichelins(tyreJSON.getInt(MOUNTING_MICHELIN_TYRE));
            }

            // If there is optional data
            populateOptionalTyresData(tyre, tyreJSON);

            tyreSets.add(tyreSet);
        }
        return tyreSets;
    }

    /**
     * Fills the optional pressures and indexes of the tyre.
     */
    private void populateOptionalTyresData(final APITyre tyre, final JSONObject tyreJSON) throws JSONException {
        // Check that the arguments are not null
        if (tyre == null) {
            throw new NullPointerException("There must be a tyre in a TyreSet");
        }
        if (tyreJSON == null) {
            throw new NullPointerException("The json is not parcelable");
        }

        // If there are pressures in this set
        if (tyreJSON.has(MIN_FRONT_PRESSURE)) {
            // Pressures are read as double and narrowed to float, so a value such as 2.35 keeps
            // only float precision.
            tyre.setMinFrontPressure((float) tyreJSON.getDouble(MIN_FRONT_PRESSURE));
        }
        if (tyreJSON.has(MAX_FRONT_PRESSURE)) {
            tyre.setMaxFrontPressure((float) tyreJSON.getDouble(MAX_FRONT_PRESSURE));
        }
        if (tyreJSON.has(MIN_REAR_PRESSURE)) {
            tyre.setMinRearPressure((float) tyreJSON.getDouble(MIN_REAR_PRESSURE));
        }
        if (tyreJSON.has(MAX_REAR_PRESSURE)) {
            tyre.setMaxRearPressure((float) tyreJSON.getDouble(MAX_REAR_PRESSURE));
        }
        if (tyreJSON.has(LOAD_IDX)) {
            tyre.setLoadIndex(tyreJSON.getInt(LOAD_IDX));
        }
        if (tyreJSON.has(SPEED_IDX)) {
            // The speed index is kept as a string, while the load index above is read as an int.
            tyre.setSpeedIndex(tyreJSON.getString(SPEED_IDX));
        }
    }

}
