/*
 * Converts a GeocodedLocation to and from a flat Gson JsonObject, with one property per location
 * field, so that it can be stored as a JSON string. serialize writes every field under the key
 * constants declared below. deserialize reads the same keys back through small typed helpers,
 * which return zero or null when a key is absent. Both directions share those constants, so
 * renaming a key changes the stored format, and JSON written before the change reads that field as
 * its default. The adapter keeps no state, so one instance can be registered with any GsonBuilder.
 */
package com.telsavel.android.viamichelinmobile.common.database.models;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.garvetor.search.business.GeocodedLocation;
import com.garvetor.search.enums.GeocodedLocationType;

import java.lang.reflect.Type;

/**
 * Serialize a GeocodedLocation
 * 
 */
public class GeocodedLocationJsonSerializer implements JsonSerializer<GeocodedLocation>, JsonDeserializer<GeocodedLocation>
{

    /**
     * JSON keys shared by serialize and deserialize; each value is part of the persisted format,
     * so changing one makes previously written JSON lose that field when read back.
     */
    public static final String ZOOM_LEVEL = "zoomLevel";
    public static final String LONGITUDE = "mLongitude";
    public static final String LATITUDE = "mLatitude";
    public static final String SPEED = "mSpeed";
    public static final String BEARING = "mBearing";
    public static final String PROVIDER = "mProvider";
    public static final String ACCURACY = "mAccuracy";
    public static final String TIMESTAMP = "mTime";
    public static final String ALTITUDE = "mAltitude";
    public static final String LOCATION_ID = "locationId";
    public static final String LOCATION_TYPE = "locationType";
    public static final String ADDRESS = "formattedAddress";
    public static final String CITY = "formattedCity";
    public static final String COUNTRY = "countryLabel";
    public static final String DESCRIPTION = "ambiguityDescription";
    public static final String ZIPCODE = "zipcode";
    public static final String SIGNIFICANCE = "significance";


    /**
     * Builds the object field by field. A null String from a getter becomes a JSON null member,
     * and a Gson built without serializeNulls leaves that member out of the written text, so it
     * comes back as an absent key and reads as null.
     */
    @Override
    public JsonElement serialize(final GeocodedLocation src, final Type typeOfSrc, final JsonSerializationContext context)
    {
        final JsonObject property = new JsonObject();
        property.addProperty(LATITUDE, src.getLatitude());
        property.addProperty(LONGITUDE, src.getLongitude());
        property.addProperty(SPEED, src.getSpeed());
        property.addProperty(BEARING, src.getBearing());
        property.addProperty(PROVIDER, src.getProvider());
        property.addProperty(ACCURACY, src.getAccuracy());
        property.addProperty(TIMESTAMP, src.getTime());
        property.addProperty(ALTITUDE, src.getAltitude());
        property.addProperty(LOCATION_ID, src.getLocationId());
        // A null location type is written as LOCATION_TYPE_ADDRESS instead of being left out,
        // because deserialize passes this key straight to valueOf and needs a constant name there.
        property.addProperty(LOCATION_TYPE, src.getLocationType() != null ? src.getLocationType().toString() : GeocodedLocationType.LOCATION_TYPE_ADDRESS.toString());
        property.addProperty(ZOOM_LEVEL, src.getZoomLevel());
        property.addProperty(ADDRESS, src.getFormattedAddress());
        property.addProperty(CITY, src.getFormattedCity());
        property.addProperty(COUNTRY, src.getCountryLabel());
        property.addProperty(DESCRIPTION, src.getAmbiguityDescription());
        property.addProperty(ZIPCODE, src.getZipcode());
        property.addProperty(SIGNIFICANCE, src.getSignificance());

        return property;
    }


    /**
     * Creates an empty GeocodedLocation, reads each key with the helper that matches its type,
     * then applies all values through setters; the input must be a JSON object, since
     * getAsJsonObject throws for anything else.
     */
    @Override
    public GeocodedLocation deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException
    {
        final GeocodedLocation geocodedLocation = new GeocodedLocation();
        final JsonObject jsonObject = json.getAsJsonObject();

        final double latitude = getDoubleIfExists(jsonObject, LATITUDE);
        final double longitude = getDoubleIfExists(jsonObject, LONGITUDE);
        final float speed = getFloatIfExists(jsonObject, SPEED);
        final float bearing = getFloatIfExists(jsonObject, BEARING);
        final float accuracy = getFloatIfExists(jsonObject, ACCURACY);
        final String provider = getStringIfExists(jsonObject, PROVIDER);
        final long time = getLongIfExists(jsonObject, TIMESTAMP);
        final double altitude = getDoubleIfExists(jsonObject, ALTITUDE);
        final String locationId = getStringIfExists(jsonObject, LOCATION_ID);
        // This field has no default for an absent key: a missing locationType gives null, and
        // Enum.valueOf rejects null, as it rejects any name that is not a GeocodedLocationType
        // constant.
        final GeocodedLocationType locationType = GeocodedLocationType.valueOf(getStringIfExists(jsonObject, LOCATION_TYPE));
        final int zoomLevel = getIntIfExists(jsonObject, ZOOM_LEVEL);
        final String address = getStringIfExists(jsonObject, ADDRESS);
        final String city = getStringIfExists(jsonObject, CITY);
        final String countryLabel = getStringIfExists(jsonObject, COUNTRY);
        final String ambiguityDescription = getStringIfExists(jsonObject, DESCRIPTION);
        final String zipCode = getStringIfExists(jsonObject, ZIPCODE);
        final int significance = getIntIfExists(jsonObject, SIGNIFICANCE);

        geocodedLocation.setLatitude(latitude);
        geocodedLocation.setLongitude(longitude);
        geocodedLocation.setSpeed(speed);
        geocodedLocation.setBearing(bearing);
        geocodedLocation.setAltitude(altitude);
        geocodedLocation.setAccuracy(accuracy);
        geocodedLocation.setProvider(provider);
        geocodedLocation.setTime(time);
        geocodedLocation.setLocationId(locationId);
        geocodedLocation.setLocationType(locationType);
        geocodedLocation.setZoomLevel(zoomLevel);
        geocodedLocation.setFormattedAddress(address);
        geocodedLocation.setFormattedCity(city);
        geocodedLocation.setCountryLabel(countryLabel);
        geocodedLocation.setAmbiguityDescription(ambiguityDescription);
        geocodedLocation.setZipcode(zipCode);
        geocodedLocation.setSignificance(significance);

        return geocodedLocation;
    }


    /**
     * Returns the key's value as a long, or 0 when the key is absent; the float, double and int
     * helpers below follow the same pattern with their own type and a zero default.
     */
    private long getLongIfExists(final JsonObject jsonObject, final String key)
    {
        long resultValue = 0;
        if (jsonObject.has(key))
        {
            // A present key must hold a JSON primitive, because getAsJsonPrimitive throws on an
            // object, an array or a JSON null member.
            resultValue = jsonObject.getAsJsonPrimitive(key).getAsLong();
        }
        return resultValue;
    }


    /**
     * JsonPrimitive also converts numeric strings, so a stored "1.5" reads as 1.5F just as the
     * number 1.5 does.
     */
    private float getFloatIfExists(final JsonObject jsonObject, final String key)
    {
        float resultValue = 0F;
        if (jsonObject.has(key))
        {
            resultValue = jsonObject.getAsJsonPrimitive(key).getAsFloat();
        }
        return resultValue;
    }


    private double getDoubleIfExists(final JsonObject jsonObject, final String key)
    {
        double resultValue = 0d;
        if (jsonObject.has(key))
        {
            resultValue = jsonObject.getAsJsonPrimitive(key).getAsDouble();
        }
        return resultValue;
    }


    /**
     * Unlike the numeric helpers, this one defaults to null, so an absent string key passes null
     * to the matching setter.
     */
    private String getStringIfExists(final JsonObject jsonObject, final String key)
    {
        String resultValue = null;
        if (jsonObject.has(key))
        {
            resultValue = jsonObject.getAsJsonPrimitive(key).getAsString();
        }
        return resultValue;
    }


    private int getIntIfExists(final JsonObject jsonObject, final String key)
    {
        int resultValue = 0;
        if (jsonObject.has(key))
        {
            resultValue = jsonObject.getAsJsonPrimitive(key).getAsInt();
        }
        return resultValue;
    }


}
