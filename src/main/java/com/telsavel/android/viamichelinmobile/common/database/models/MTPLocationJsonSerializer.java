/*
 * Converts MTPLocation to and from a flat Gson JsonObject whose keys are the constants below.
 * serialize writes every field, putting LOCATION_TYPE_ADDRESS in place of a null location type.
 * deserialize reads each key through the *IfExists helpers, then copies the values into a new
 * MTPLocation. The same constant must be used on both sides for a value to come back, so renaming
 * a constant breaks reading JSON already stored under the old key.
 */
package com.telsavel.android.viamichelinmobile.common.database.models;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.garvetor.search.business.MTPLocation;
import com.garvetor.search.enums.MTPLocationType;

import java.lang.reflect.Type;

public class MTPLocationJsonSerializer implements JsonSerializer<MTPLocation>, JsonDeserializer<MTPLocation> {

    public static final String LATITUDE = "mLatitude";

    public static final String LONGITUDE = "mLongitude";

    public static final String TIMESTAMP = "mTime";

    public static final String SPEED = "mSpeed";

    public static final String BEARING = "mBearing";

    public static final String PROVIDER = "mProvider";

    public static final String ACCURACY = "mAccuracy";

    public static final String ALTITUDE = "mAltitude";

    public static final String LOCATION_ID = "locationId";

    public static final String ZOOM_LEVEL = "zoomLevel";

    public static final String LOCATION_TYPE = "locationType";

    public static final String ADDRESS = "formattedAddress";

    public static final String CITY = "formattedCity";

    public static final String COUNTRY = "countryLabel";

    public static final String DESCRIPTION = "ambiguityDescription";

    public static final String ZIPCODE = "zipcode";

    @Override
    public JsonElement serialize(MTPLocation pSrc, Type pTypeOfSrc, JsonSerializationContext pContext) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(LATITUDE, pSrc.getLatitude());
        jsonObject.addProperty(LONGITUDE, pSrc.getLongitude());
        jsonObject.addProperty(SPEED, pSrc.getSpeed());
        jsonObject.addProperty(BEARING, pSrc.getBearing());
        jsonObject.addProperty(PROVIDER, pSrc.getProvider());
        jsonObject.addProperty(ACCURACY, pSrc.getAccuracy());
        jsonObject.addProperty(TIMESTAMP, pSrc.getTime());
        jsonObject.addProperty(ALTITUDE, pSrc.getAltitude());
        jsonObject.addProperty(LOCATION_ID, pSrc.getLocationId());
        // Writing ADDRESS as the type when none is set means JSON produced here always carries a
        // value that deserialize can pass to valueOf.
        jsonObject.addProperty(LOCATION_TYPE, (pSrc.getLocationType() != null ? pSrc.getLocationType().toString() : MTPLocationType.LOCATION_TYPE_ADDRESS.toString()));
        jsonObject.addProperty(ZOOM_LEVEL, pSrc.getZoomLevel());
        jsonObject.addProperty(ADDRESS, pSrc.getFormattedAddress());
        jsonObject.addProperty(CITY, pSrc.getFormattedCity());
        jsonObject.addProperty(COUNTRY, pSrc.getCountryLabel());
        jsonObject.addProperty(DESCRIPTION, pSrc.getAmbiguityDescription());
        jsonObject.addProperty(ZIPCODE, pSrc.getZipcode());
        return jsonObject;
    }

    @Override
    public MTPLocation deserialize(JsonElement pJson, Type pTypeOfT, JsonDeserializationContext pContext) throws JsonParseException {
        MTPLocation mtpLocation = new MTPLocation();
        // Input must be a JSON object; Gson's getAsJsonObject throws IllegalStateException for
        // arrays or primitives.
        JsonObject jsonObject = pJson.getAsJsonObject();
        // Absent numeric keys default to 0, so JSON without mSpeed gives a speed of 0.0.
        double latitude = getDoubleIfExists(jsonObject, LATITUDE);
        double longitude = getDoubleIfExists(jsonObject, LONGITUDE);
        float speed = getFloatIfExists(jsonObject, SPEED);
        float bearing = getFloatIfExists(jsonObject, BEARING);
        float accuracy = getFloatIfExists(jsonObject, ACCURACY);
        String provider = getStringIfExists(jsonObject, PROVIDER);
        long time = getLongIfExists(jsonObject, TIMESTAMP);
        double altitude = getDoubleIfExists(jsonObject, ALTITUDE);
        String locationId = getStringIfExists(jsonObject, LOCATION_ID);
        // valueOf needs the stored string to equal a constant name exactly. A missing key passes
        // null, which makes valueOf throw NullPointerException, and an unknown name throws
        // IllegalArgumentException.
        MTPLocationType locationType = MTPLocationType.valueOf(getStringIfExists(jsonObject, LOCATION_TYPE));
        int zoomLevel = getIntIfExists(jsonObject, ZOOM_LEVEL);
        String formattedAddress = getStringIfExists(jsonObject, ADDRESS);
        String formattedCity = getStringIfExists(jsonObject, CITY);
        String countryLabel = getStringIfExists(jsonObject, COUNTRY);
        String ambiguityDescription = getStringIfExists(jsonObject, DESCRIPTION);
        String zipcode = getStringIfExists(jsonObject, ZIPCODE);
        mtpLocation.setLatitude(latitude);
        mtpLocation.setLongitude(longitude);
        mtpLocation.setSpeed(speed);
        mtpLocation.setBearing(bearing);
        mtpLocation.setAltitude(altitude);
        mtpLocation.setAccuracy(accuracy);
        mtpLocation.setProvider(provider);
        mtpLocation.setTime(time);
        mtpLocation.setLocationId(locationId);
        mtpLocation.setLocationType(locationType);
        mtpLocation.setZoomLevel(zoomLevel);
        mtpLocation.setFormattedAddress(formattedAddress);
        mtpLocation.setFormattedCity(formattedCity);
        mtpLocation.setCountryLabel(countryLabel);
        mtpLocation.setAmbiguityDescription(ambiguityDescription);
        mtpLocation.setZipcode(zipcode);
        return mtpLocation;
    }

    /**
     * Shared by any long field despite the local name. A string primitive such as "42" is parsed
     * to 42, while non-numeric text throws NumberFormatException.
     */
    private long getLongIfExists(JsonObject jsonObject, String fieldName) {
        long time = 0;
        if (jsonObject.has(fieldName)) {
            time = jsonObject.getAsJsonPrimitive(fieldName).getAsLong();
        }
        return time;
    }

    private float getFloatIfExists(JsonObject jsonObject, String fieldName) {
        float floatValue = 0;
        if (jsonObject.has(fieldName)) {
            floatValue = jsonObject.getAsJsonPrimitive(fieldName).getAsFloat();
        }
        return floatValue;
    }

    private double getDoubleIfExists(JsonObject jsonObject, String fieldName) {
        double doubleValue = 0;
        if (jsonObject.has(fieldName)) {
            doubleValue = jsonObject.getAsJsonPrimitive(fieldName).getAsDouble();
        }
        return doubleValue;
    }

    /**
     * Returns null for a missing key; a numeric primitive comes back as its text, so 5 becomes
     * "5".
     */
    private String getStringIfExists(JsonObject jsonObject, String fieldName) {
        String strValue = null;
        if (jsonObject.has(fieldName)) {
            strValue = jsonObject.getAsJsonPrimitive(fieldName).getAsString();
        }
        return strValue;
    }

    /**
     * Used only for the zoom level, which defaults to 0 when the key is absent.
     */
    private int getIntIfExists(JsonObject jsonObject, String fieldName) {
        int intValue = 0;
        if (jsonObject.has(fieldName)) {
            intValue = jsonObject.getAsJsonPrimitive(fieldName).getAsInt();
        }
        return intValue;
    }
}
