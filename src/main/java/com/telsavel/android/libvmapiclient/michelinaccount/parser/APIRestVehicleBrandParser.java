/*
 * Extracts distinct, non-empty brand names from the entity array of a response. Each entry of that
 * array is itself an array whose first element is the brand name.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser of a list of vehicle brands
 * 
 */
public class APIRestVehicleBrandParser extends APIRestResponseParser<List<String>> {

    /** JSON keys */
    private static final String ENTITY = "entity";

    /**
     * Returns null when the input is null, when entity is absent or when entity is empty.
     * Otherwise it returns the filtered names; no error object is read here.
     */
    @Override
    protected List<String> handleResponseJSONObject(final Object inJsonObject) throws Exception {
        // Create result object
        List<String> brands = null;
        JSONObject dictRoot;
        if (inJsonObject != null) {
            if (inJsonObject instanceof JSONObject) {
                dictRoot = (JSONObject) inJsonObject;
                if (dictRoot.has(ENTITY)) {

                    // Parse the brands
                    JSONArray brandsJSON = dictRoot.getJSONArray(ENTITY);
                    final int nbBrands = brandsJSON.length();

                    if (nbBrands > 0) {
                        brands = new ArrayList<String>();
                        for (int i = 0; i < nbBrands; i++) {
                            // getJSONArray throws if an entry is not an array, and getString(0)
                            // throws if that inner array is empty.
                            String brand = brandsJSON.getJSONArray(i).getString(0);

                            // Empty names are skipped and repeats dropped, keeping first-seen
                            // order: [["A"],["B"],["A"],[""]] gives [A, B]. The contains check
                            // makes this quadratic in the number of brands.
                            if (!brand.equals("") && !brands.contains(brand)) {
                                brands.add(brand);
                            }
                        }
                    }
                }
            } else {
                throw new JSONException("Expected JSONObject instead of " + inJsonObject.getClass().getSimpleName()
                        + inJsonObject.toString());
            }
        }
        return brands;
    }

}
