/*
 * Loads a border polygon from a GeoJSON file in the app's assets, parsing it with Gson and a
 * GeoJsonDeserializer registered for Polygon. The two getters are shortcuts for the two bundled
 * asset paths.
 */
package com.garvetor.community.geofencing;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class BorderCoordinates {
    public static final String SWITZERLAND_FILE_PATH = "countryborder/switzerlandborder.geojson";
    public static final String UK_EIRE_FILE_PATH = "countryborder/uk_eire.geojson";
    /**
     * Holds the last polygon read, overwritten by every readPointsFromFile call on this instance.
     */
    private Polygon polygon;

    public Polygon getSwitzerlandPolygon(Context context) throws IOException {
        return readPointsFromFile(context, SWITZERLAND_FILE_PATH);
    }

    public Polygon getBritishIslesPolygon(Context context) throws IOException {
        return readPointsFromFile(context, UK_EIRE_FILE_PATH);
    }

    /**
     * Reads and parses the asset named by fileName; failures to open surface as IOException, and
     * the stream is closed in finally even when parsing throws.
     */
    public Polygon readPointsFromFile(Context context, String fileName) throws IOException {
        AssetManager am = context.getAssets();
        InputStream inputStream = am.open(fileName);
        try {
            Reader reader = new InputStreamReader(inputStream);

            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.registerTypeAdapter(Polygon.class, new GeoJsonDeserializer()).create();
            polygon = gson.fromJson(reader, Polygon.class);
        } finally {
            inputStream.close();
        }

        // Gson returns null for an empty document, and a null from the deserializer ends up here
        // too; both are reported as MalformedJsonException, an IOException, with a sample of the
        // expected layout.
        if (polygon == null) {
            String errorString = "Json is malformed. Should be formed like this : {\n" +
                    "  \"type\": \"FeatureCollection\",\n" +
                    "  \"features\": [\n" +
                    "    {\n" +
                    "      \"type\": \"Feature\",\n" +
                    "      \"geometry\": {\n" +
                    "        \"type\": \"Polygon\",\n" +
                    "        \"coordinates\": [\n" +
                    "          [\n" +
                    "            [\n" +
                    "              5.95733642578125,\n" +
                    "              46.12869777424802\n" +
                    "            ],...";
            throw new MalformedJsonException(errorString);
        }
        return polygon;
    }
}
