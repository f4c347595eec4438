/*
 * Gson deserializer that turns a JSON string holding a currency code into a java.util.Currency.
 */
package com.garvetor.poi.vm.mpm.common;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Currency;

public class CurrencyDeserializer implements JsonDeserializer<Currency> {

    @Override
    public Currency deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        String currencyCode = json.getAsString();
        Currency currency = null;
        try {
            // An unknown or malformed code makes getInstance throw IllegalArgumentException, which
            // is swallowed here, so the value deserializes to null instead of aborting the whole
            // parse.
            currency = Currency.getInstance(currencyCode);
        } catch (IllegalArgumentException e) {
        }
        return currency;
    }
}
