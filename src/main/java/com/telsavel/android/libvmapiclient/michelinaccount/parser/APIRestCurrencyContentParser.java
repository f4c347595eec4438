/*
 * Maps an "entity" array of positional rows into a list of CurrencyRates objects of a
 * caller-chosen subtype, one per row in array order. Null input or a missing "entity" key gives
 * null rather than an empty list.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import com.telsavel.android.libmymichelinaccount.network.business.CurrencyRates;
import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIRestCurrencyContentParser<T extends CurrencyRates> extends APIRestResponseParser<List<T>> {

    private static final String TAG = APIRestCurrencyContentParser.class.getName();

    private final Class<T>      currencyInstancesClass;

    private static final String ERROR_KEY = "error";
    private static final String ENTITY_KEY = "entity";
    /**
     * Holds the same key as ENTITY_KEY, so the presence check and the array read refer to one
     * entry.
     */
    private static final String OJ_KEY = "entity";

    public APIRestCurrencyContentParser(final Class<T> accountInstanceClass) {
        this.currencyInstancesClass = accountInstanceClass;
    }

    /**
     * Returns the class instantiated for each row.
     */
    public Class<T> getTermsOfUseInstancesClass() {
        return this.currencyInstancesClass;
    }

    @Override
    public List<T> handleResponseJSONObject(final Object inJsonObject) throws Exception {

        List<T> list = null;
        if (inJsonObject != null) {
            if (inJsonObject instanceof JSONObject) {
                final JSONObject dictRoot = (JSONObject)inJsonObject;
                if (dictRoot.has(ENTITY_KEY)) {
                    list = new ArrayList<T>();
                    JSONArray pois = dictRoot.getJSONArray(OJ_KEY);

                    for (int i = 0; i < pois.length(); ++i) {
                        // Each row must hold at least four values: index 0 is the language, 1 the
                        // currency code, 2 the country and 3 the rates, kept as a string. A
                        // shorter row makes getString throw a JSONException and drops the whole
                        // list.
                        JSONArray type_array = pois.getJSONArray(i);
                        T type = currencyInstancesClass.newInstance();
                        type.setLanguage(type_array.getString(0));
                        type.setCurrencyCode(type_array.getString(1));
                        type.setCountry(type_array.getString(2));
                        type.setCurrencyRates(type_array.getString(3));
                        list.add(type);
                    }

                }

            } else {
                // Any non-null input that is not a JSONObject is rejected with a JSONException
                // naming its class and text.
                throw new JSONException("Expected JSONObject instead of " + inJsonObject.getClass().getSimpleName() + inJsonObject.toString());
            }
        }
        return list;
    }
}
