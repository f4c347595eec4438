/*
 * Models one history entry, either a single searched location or an itinerary with its options,
 * and turns it into the ContentValues row that the database stores. The two non-empty constructors
 * set the matching HistoryType, and save checks validity before handing the entry to the history
 * table obtained from TelsaVelDatabase. Locations and itinerary elements are stored as JSON
 * through a Gson that registers GeocodedLocationJsonSerializer. Itineraries also get an MD5 key
 * built from their ordered addresses. The static deserialize methods reverse the JSON encoding for
 * rows that are read back.
 */
package com.telsavel.android.viamichelinmobile.common.database.models;

import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garvetor.search.business.GeocodedLocation;
import com.garvetor.search.enums.GeocodedLocationType;
import com.telsavel.android.viamichelinmobile.common.LocationUtils;
import com.telsavel.android.viamichelinmobile.common.database.TelsaVelDatabase;
import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions;

import java.util.List;

/**
 * History item
 * 
 */
public class History
{

    public static final int HISTORY_LIMIT = 20;
    private long id;
    private GeocodedLocation location;
    private ItiElements    itiElements;
    /**
     * Defaults to ALL, so an entry built with the empty constructor keeps that type until
     * setHistoryType is called.
     */
    private HistoryType historyType = HistoryType.ALL;
    private int timestamp;


    public History()
    {
        // empty
    }

    public History(final GeocodedLocation loc)
    {
        location = loc;
        historyType = HistoryType.TYPE_LOCATION;
    }

    public History(final List<GeocodedLocation> listLocs, final ItineraryOptions options)
    {
        itiElements = new ItiElements(listLocs, options);
        historyType = HistoryType.TYPE_ITINERARY;
    }

    /**
     * Entries rejected by isHistoryInvalid are skipped without any signal to the caller.
     */
    public static void save(final Context context, final History history)
    {
        if(!isHistoryInvalid(history))
        {
            final TelsaVelDatabase vmDB = TelsaVelDatabase.getInstance(context);       
            vmDB.getHistoryDB().save(history);
        }
    }
    
    /**
     * An entry is invalid when it is null, holds neither a location nor itinerary elements, or
     * holds a location without a formatted address; for example, a location entry whose address is
     * null is rejected, while an itinerary entry with no location passes.
     */
    private static boolean isHistoryInvalid(History history)
    {
        return (history == null) || (history.getLocation() == null && history.getItiElements() == null) || 
                (history.getLocation() != null && history.getLocation().getFormattedAddress() == null) ;
    }

    /**
     * Returns null for a null or empty string; the Gson built here is configured like
     * createGsonWithCustomSerializer, so it reads the same keys.
     */
    public static GeocodedLocation deserializeLocationFromJson(final String stringToBeDeserialized)
    {
        GeocodedLocation geocodedLocation = null;
        if (!TextUtils.isEmpty(stringToBeDeserialized))
        {
            final GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(GeocodedLocation.class, new GeocodedLocationJsonSerializer());
            final Gson gson = gsonBuilder.create();
            geocodedLocation = gson.fromJson(stringToBeDeserialized, GeocodedLocation.class);
        }
        return geocodedLocation;
    }

    public static ItiElements deserializeItiElementsFromJson(final String stringToBeDeserialized)
    {
        ItiElements itiElements = null;
        if (!TextUtils.isEmpty(stringToBeDeserialized))
        {
            final Gson gson = createGsonWithCustomSerializer();
            itiElements = gson.fromJson(stringToBeDeserialized, ItiElements.class);
        }
        return itiElements;
    }

    /**
     * Returns an empty string, not null, for a null location. Gson's toJson(Object) picks the
     * adapter by runtime class, so a GeocodedLocation passed in as a Location goes through
     * GeocodedLocationJsonSerializer.
     */
    public static String serializeLocationToJson(final Location loc)
    {
        String result = "";
        if (loc != null)
        {
            final Gson gson = createGsonWithCustomSerializer();
            result = gson.toJson(loc);
        }
        return result;
    }

    /**
     * Joins the locations as "start;step1;...;end;" and hashes the result, so two itineraries with
     * the same ordered addresses get the same key whatever their options. For example, start A,
     * one step C and end B give "A;C;B;". A null argument hashes the empty string.
     */
    public static String getHashedItinerary(final ItiElements itiElts)
    {
        final StringBuilder builder = new StringBuilder();
        if (itiElts != null)
        {
            // Start and end must be non-null here, because concatenateLocation reads the location
            // type without a null check.
            builder.append(concatenateLocation(itiElts.getStartLocation()));
            builder.append(concatenateSteps(itiElts.getStepLocations()));
            builder.append(concatenateLocation(itiElts.getEndLocation()));
        }
        return LocationUtils.getHashedUsingMD5(builder.toString());
    }


    private static String concatenateSteps(final List<GeocodedLocation> steps)
    {
        final StringBuilder builder = new StringBuilder();
        if (steps != null && steps.size() > 0)
        {
            for (final GeocodedLocation loc : steps)
            {
                builder.append(concatenateLocation(loc));
            }
        }
        return builder.toString();
    }


    private static String concatenateLocation(final GeocodedLocation loc)
    {
        final StringBuilder builder = new StringBuilder();
        if (loc.getLocationType() != GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION)
        {
            builder.append(LocationUtils.getConcatenatedAddress(loc)).append(";");
        }
        else
        {
            // Every current-position location maps to the same token, so itineraries from the
            // device position match whatever the actual coordinates were.
            builder.append("currentlocation;");
        }
        return builder.toString();
    }

    public static String serializeItiElementsToJson(final ItiElements itiElts)
    {
        String result = "";
        if (itiElts != null)
        {
            final Gson gson = createGsonWithCustomSerializer();
            result = gson.toJson(itiElts);
        }
        return result;
    }

    /**
     * Each call builds a new Gson with the custom adapter, so every GeocodedLocation, including
     * those nested inside ItiElements, uses the flat key format.
     */
    private static Gson createGsonWithCustomSerializer()
    {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(GeocodedLocation.class, new GeocodedLocationJsonSerializer());
        return gsonBuilder.create();
    }

    public long getId()
    {
        return id;
    }

    public void setId(final long id)
    {
        this.id = id;
    }

    public GeocodedLocation getLocation()
    {
        return location;
    }

    public void setLocation(final GeocodedLocation location)
    {
        this.location = location;
    }

    public ItiElements getItiElements()
    {
        return itiElements;
    }

    public void setItiElements(final ItiElements itiElements)
    {
        this.itiElements = itiElements;
    }

    public HistoryType getHistoryType()
    {
        return historyType;
    }

    public void setHistoryType(final HistoryType historyType)
    {
        this.historyType = historyType;
    }

    public int getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(final int timestamp)
    {
        this.timestamp = timestamp;
    }
    
    /**
     * Maps the entry to the history table columns. The location and itinerary columns are always
     * both written: a null side becomes an empty string, and a location entry gets the hash of an
     * empty string in CONCAT_DATA.
     */
    public ContentValues getContentValues()
    {
        final ContentValues values = new ContentValues();
        values.put("HISTORY_TYPE", historyType.getType());
        values.put("MTP_LOCATION", serializeLocationToJson(location));
        values.put("CONCAT_DATA", getHashedItinerary(itiElements));
        values.put("REQUEST_OPTION", serializeItiElementsToJson(itiElements));
        values.put("TIMESTAMP", timestamp);

        return values;
    }


}
