/*
 * Keeps a capped history of saved locations and itineraries in the app database, and reads it back
 * as a single list. The save methods store a location or itinerary and, once the combined count
 * reaches twenty, trim the history through deleteLast. The read side rests on getLastEntry, which
 * walks a location cursor and an itinerary cursor together and wraps each row in an Entry. At each
 * step it takes whichever current head has the larger timestamp. getDistinctHistoryLocations,
 * getOnlyDistinctHistoryLocations and getLastHistoryEntry all post-process that list. Every method
 * opens its own database helper and closes it before returning, so no connection is shared between
 * calls.
 */
package com.telsavel.android.viamichelinmobile.business;

import android.content.Context;
import android.database.Cursor;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.db.TelsaVelMobileDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Static-only helper; the private constructor at the end prevents instances.
 */
public final class History {

    /**
     * Mode values tell getLastEntry and hasHistory which tables to read; MODE_LOCATION_ITINERARY
     * reads both.
     */
    public static final int MODE_LOCATION = 0;
    public static final int MODE_ITINERARY = 1;
    public static final int MODE_LOCATION_ITINERARY = 2;
    /**
     * Upper bound on the entries getLastEntry collects, and the count at which a save triggers
     * trimming.
     */
    private static final int HISTORY_LIMIT = 20;

    /**
     * Rebuilds the whole merged history, without the size cap, then deletes entries from its tail
     * until fewer than HISTORY_LIMIT remain; since the merge always emits the larger timestamp
     * first, the tail holds the smaller timestamps.
     */
    private static void deleteLast(Context context) {

        List<Entry> entries = new ArrayList<>();

        TelsaVelMobileDatabase database = new TelsaVelMobileDatabase(context);
        Cursor cursorSelectAllLocations = database.getLocationDB().selectAllForHistory(true);
        Cursor cursorSelectAllItineraries = database.getItineraryDB().selectAllForHistory();

        Location location = null;
        Itinerary itinerary = null;

        // Runs while either cursor still has rows; a cursor that was never opened counts as
        // exhausted.
        while (((cursorSelectAllLocations != null) && (!cursorSelectAllLocations.isAfterLast()))
                ||
                ((cursorSelectAllItineraries != null) && (!cursorSelectAllItineraries.isAfterLast()))
                ) {
            // At most one pending row per kind is held across iterations, and a new row is read
            // only after the held one has been turned into an entry.
            if (location == null) {
                if (cursorSelectAllLocations != null && !cursorSelectAllLocations.isAfterLast()) {
                    // moveToNext returns false on the final advance and leaves the cursor after
                    // the last row, which ends this branch and eventually the loop.
                    if (cursorSelectAllLocations.moveToNext()) {
                        location = database.getLocationDB().createLocation(cursorSelectAllLocations);
                    }
                }
            }

            if (itinerary == null) {
                if (cursorSelectAllItineraries != null && !cursorSelectAllItineraries.isAfterLast()) {
                    if (cursorSelectAllItineraries.moveToNext()) {
                        itinerary = database.getItineraryDB().createItinerary(cursorSelectAllItineraries);
                    }
                }
            }

            Entry entry = null;
            if (location != null && itinerary != null) {
                // Strict comparison, so on equal timestamps the itinerary is emitted first.
                if (location.getTimestamps() > itinerary.getTimestamps()) {
                    entry = new Entry(context, location);
                    location = null;
                } else {
                    entry = new Entry(context, itinerary);
                    itinerary = null;
                }
            } else if (location == null && itinerary != null) {
                // Il ne reste plus que des itinéraires à exploiter
                entry = new Entry(context, itinerary);
                itinerary = null;
            } else if (location != null && itinerary == null) {
                // Il ne reste plus que des emplacements à exploiter
                entry = new Entry(context, location);
                location = null;
            }

            // Entry stays null on the last pass, when both cursors advance past their ends without
            // producing a row.
            if (entry != null) {
                entries.add(entry);
            }
        }

        if (cursorSelectAllLocations != null) {
            cursorSelectAllLocations.close();
        }
        if (cursorSelectAllItineraries != null) {
            cursorSelectAllItineraries.close();
        }

        database.close();

        // Index starts at the last element, and each removal shrinks the list by one, so the index
        // stays at size minus one; with 25 entries, indexes 24 down to 19 are deleted, leaving 19.
        int index = entries.size() - 1;
        while (entries.size() >= History.HISTORY_LIMIT) {
            Entry entry = entries.get(index);
            entries.remove(index);
            // delete opens its own database helper; the one above was already closed.
            entry.delete();
            index--;
        }
    }

    /**
     * Adds the location and itinerary counts; the location count passes the same true flag that
     * deleteLast passes to its location query.
     */
    private static long getCount(Context context) {

        TelsaVelMobileDatabase database = new TelsaVelMobileDatabase(context);
        long locationsCount = database.getLocationDB().countLocations(true);
        long itinerariesCount = database.getItineraryDB().countItineraries();

        database.close();

        return locationsCount + itinerariesCount;
    }

    /**
     * Flattens the capped history into locations: itinerary stages whose getType() is not 1, plus
     * standalone locations. The HashSet drops duplicates through Location's equals and hashCode,
     * and the result is sorted with the largest timestamp first.
     */
    public static ArrayList<Location> getDistinctHistoryLocations(Context context) {
        Set<Location> locationsSet = new HashSet<>();

        List<Entry> entries = History.getLastEntry(context, History.MODE_LOCATION_ITINERARY);

        for (Entry e : entries) {
            if (!e.isLocation()) {
                for (Location l : e.getStages()) {
                    if (l.getType() != 1) {
                        locationsSet.add(l);
                    }
                }
            } else {
                locationsSet.add(e.getLocation());
            }
        }

        ArrayList<Location> locations = new ArrayList<>(locationsSet);
        Collections.sort(locations, new Comparator<Location>() {
            public int compare(Location one, Location other) {
                // Explicit comparisons instead of subtracting longs, so large timestamp gaps
                // cannot overflow an int; for 500 against 300 this returns -1 and 500 sorts first.
                return one.getTimestamps() > other.getTimestamps() ? -1 : one.getTimestamps() < other.getTimestamps() ? 1 : 0;
            }
        });
        return locations;
    }

    /**
     * Same as getDistinctHistoryLocations, but also skips any location whose latitude and
     * longitude exactly match one already collected, so of two locations at the same point only
     * the first one met is kept.
     */
    public static ArrayList<Location> getOnlyDistinctHistoryLocations(Context context) {
        Set<Location> locationsSet = new HashSet<>();

        List<Entry> entries = History.getLastEntry(context, History.MODE_LOCATION_ITINERARY);

        for (Entry e : entries) {
            if (!e.isLocation()) {
                for (Location l : e.getStages()) {
                    if (l.getType() != 1) {
                        if (!isAlreadyInList(locationsSet, l)) {
                            locationsSet.add(l);
                        }
                    }
                }
            } else {
                if (!isAlreadyInList(locationsSet, e.getLocation())) {
                    locationsSet.add(e.getLocation());
                }
            }
        }

        ArrayList<Location> locations = new ArrayList<>(locationsSet);
        Collections.sort(locations, new Comparator<Location>() {
            public int compare(Location one, Location other) {
                return one.getTimestamps() > other.getTimestamps() ? -1 : one.getTimestamps() < other.getTimestamps() ? 1 : 0;
            }
        });
        return locations;
    }


    /**
     * Méthode qui vérifie qu'un objet est déjà dans la liste
     *
     * @param tmpList
     * @param objectToAdd
     * @return true si oui, false sinon
     */
    public static boolean isAlreadyInList(Set<Location> tmpList, Location objectToAdd) {
        // Linear scan with exact double equality on both coordinates; an empty set returns false
        // without iterating.
        boolean result = false;

        if (tmpList.size() != 0) {
            for (Location location : tmpList) {
                if ((location.getLatitude()) == objectToAdd.getLatitude() && (location.getLongitude()) == objectToAdd.getLongitude()) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Returns the entry with the largest timestamp among those from getLastEntry; with no history,
     * entries.get(0) throws IndexOutOfBoundsException.
     */
    public static Entry getLastHistoryEntry(Context context) {
        Set<Location> locationsSet = new HashSet<>();

        List<Entry> entries = History.getLastEntry(context, History.MODE_LOCATION_ITINERARY);

        for (Entry e : entries) {
            if (!e.isLocation()) {
                for (Location l : e.getStages()) {
                    locationsSet.add(l);
                }
            } else {
                locationsSet.add(e.getLocation());
            }
        }

        // Entry.getTimestamps reads from the location or the itinerary, depending on the entry
        // kind.
        Collections.sort(entries, new Comparator<Entry>() {
            public int compare(Entry one, Entry other) {
                return one.getTimestamps() > other.getTimestamps() ? -1 : one.getTimestamps() < other.getTimestamps() ? 1 : 0;
            }
        });
        return entries.get(0);
    }

    /**
     * Core merge: opens cursors according to mode, then repeatedly emits the newer of the two held
     * rows until HISTORY_LIMIT entries are accepted or both cursors run out. Locations tied to an
     * itinerary and location entries with duplicate addresses are dropped, so more rows than the
     * limit may be read.
     */
    public static List<Entry> getLastEntry(Context context, int mode) {

        List<Entry> historyEntries = new ArrayList<>();

        TelsaVelMobileDatabase database = new TelsaVelMobileDatabase(context);
        Cursor cursorSelectAllLocations = null;
        Cursor cursorSelectAllItineraries = null;

        if (mode == History.MODE_LOCATION || mode == History.MODE_LOCATION_ITINERARY) {
            // Passes false here, while deleteLast and getCount pass true to their location
            // queries.
            cursorSelectAllLocations = database.getLocationDB().selectAllForHistory(false);
        }
        if (mode == History.MODE_ITINERARY || mode == History.MODE_LOCATION_ITINERARY) {
            cursorSelectAllItineraries = database.getItineraryDB().selectAllForHistory();
        }

        Location location = null;
        Itinerary itinerary = null;

        while ((historyEntries.size() < History.HISTORY_LIMIT)
                &&
                ((cursorSelectAllLocations != null && !cursorSelectAllLocations.isAfterLast())
                        ||
                        (cursorSelectAllItineraries != null && !cursorSelectAllItineraries.isAfterLast())
                )) {

            if (location == null) {
                if (cursorSelectAllLocations != null && !cursorSelectAllLocations.isAfterLast()) {
                    if (cursorSelectAllLocations.moveToNext()) {
                        location = database.getLocationDB().createLocation(cursorSelectAllLocations);
                        // A location whose itinerary id is above -1 belongs to an itinerary and is
                        // dropped; the head becomes null, so the next pass reads the following
                        // row.
                        if ((location != null) && (location.getItineraryId() > -1)) {
                            location = null;
                        }
                    }
                }
            }

            if (itinerary == null) {
                if (cursorSelectAllItineraries != null && !cursorSelectAllItineraries.isAfterLast()) {
                    if (cursorSelectAllItineraries.moveToNext()) {
                        itinerary = database.getItineraryDB().createItinerary(cursorSelectAllItineraries);
                    }
                }
            }

            Entry entry = null;
            if (location != null && itinerary != null) {
                if (location.getTimestamps() > itinerary.getTimestamps()) {
                    entry = new Entry(context, location);
                    location = null;
                } else {
                    entry = new Entry(context, itinerary);
                    itinerary = null;
                }
            } else if (location == null && itinerary != null) {
                // Il ne reste plus que des itinéraires à exploiter
                entry = new Entry(context, itinerary);
                itinerary = null;
            } else if (location != null && itinerary == null) {
                // Il ne reste plus que des emplacements à exploiter
                entry = new Entry(context, location);
                location = null;
            }

            if (entry != null) {
                // Itinerary entries always pass; a location entry is rejected when its address
                // repeats one already accepted.
                if (Entry.isDistinctEntryLocation(historyEntries, entry)) {
                    historyEntries.add(entry);
                }
            }
        }

        if (cursorSelectAllLocations != null) {
            cursorSelectAllLocations.close();
        }
        if (cursorSelectAllItineraries != null) {
            cursorSelectAllItineraries.close();
        }

        database.close();

        return historyEntries;
    }

    /**
     * Loads the full lists rather than counts; returns true if any list selected by mode is
     * non-empty, and false for a mode outside 0 to 2.
     */
    public static boolean hasHistory(Context context, int mode) {
        boolean result = false;

        TelsaVelMobileDatabase database = new TelsaVelMobileDatabase(context);

        if (mode == History.MODE_LOCATION || mode == History.MODE_LOCATION_ITINERARY) {
            List<Location> locations = database.getLocationDB().getLocations();
            if (locations != null && locations.size() > 0) {
                result = true;
            }
        }

        if (mode == History.MODE_ITINERARY || mode == History.MODE_LOCATION_ITINERARY) {
            List<Itinerary> itineraries = database.getItineraryDB().getItineraries();
            if (itineraries != null && itineraries.size() > 0) {
                result = true;
            }
        }

        database.close();

        return result;
    }

    /**
     * setTimestamps runs before the save so the stored row carries the timestamp the merge orders
     * by. The count is taken after the insert, so reaching 20 trims the history back to 19.
     */
    public static void save(Context context, Location location) {
        TelsaVelMobileDatabase database = new TelsaVelMobileDatabase(context);
        TelsaVelMobileDatabase.LocationDB locationDB = database.new LocationDB(database.getWritableDatabase());

        location.setTimestamps();
        locationDB.save(location, null);

        if (History.getCount(context) >= History.HISTORY_LIMIT) {
            History.deleteLast(context);
        }

        database.close();
    }

    /**
     * If an equal itinerary (by Itinerary.equals) is already stored, only that stored itinerary's
     * timestamp is refreshed, so no second row is added; otherwise the new itinerary is saved.
     */
    public static void save(Context context, List<Location> locations, ItineraryOptions options) {
        TelsaVelMobileDatabase database = new TelsaVelMobileDatabase(context);
        TelsaVelMobileDatabase.ItineraryDB itineraryDB = database.new ItineraryDB(database.getWritableDatabase());

        Itinerary itinerary = new Itinerary();
        if (locations != null) {
            itinerary.setLocations(locations);
        }
        itinerary.setOptions(options);
        itinerary.setTimestamps();

        if (itineraryDB.getItineraries().contains(itinerary)) {
            int index = itineraryDB.getItineraries().indexOf(itinerary);
            // The stored instance found by indexOf is passed, not the freshly built itinerary.
            itineraryDB.updateTimestamps(itineraryDB.getItineraries().get(index));
        } else {
            itineraryDB.save(itinerary);
        }

        if (History.getCount(context) >= History.HISTORY_LIMIT) {
            History.deleteLast(context);
        }

        database.close();
    }

    /**
     * Refreshes only the timestamp; the row count does not change, so no trimming is needed.
     */
    public static void update(Context context, Itinerary itinerary) {
        TelsaVelMobileDatabase database = new TelsaVelMobileDatabase(context);
        TelsaVelMobileDatabase.ItineraryDB itineraryDB = database.new ItineraryDB(database.getWritableDatabase());

        itineraryDB.updateTimestamps(itinerary);

        database.close();
    }

    private History() {
        super();
    }

    /**
     * View over either a location or an itinerary; _isLocation selects which set of fields is
     * filled, and the fields of the other kind stay null.
     */
    public static class Entry {

        private final Context _context;
        private boolean _isLocation = false;
        /**
         * Stays -1 when the constructor receives null.
         */
        private long _id = -1;
        private Location _location;
        private boolean _isLocationOfItinerary;
        private Itinerary _itinerary;
        private String _locationAddress;
        private ItineraryOptions _itineraryOptions;
        private List<Location> _stages;

        public Entry(Context context) {
            super();
            this._context = context;
        }

        /**
         * A null itinerary leaves every field at its default, so the entry counts as an itinerary
         * with id -1 and no stages.
         */
        public Entry(Context context, Itinerary itinerary) {
            this(context);

            if (itinerary != null) {
                _id = itinerary.getId();
                _isLocation = false;
                _isLocationOfItinerary = false;
                _stages = itinerary.getLocations();
                _itineraryOptions = itinerary.getOptions();

                this._itinerary = itinerary;
            }
        }

        public Entry(Context context, Location location) {
            this(context);

            if (location != null) {
                _id = location.getId();
                _isLocation = true;
                // Same itinerary-id test that getLastEntry uses to drop such locations.
                _isLocationOfItinerary = location.getItineraryId() > -1;
                _locationAddress = location.getConcatenatedAddress();

                this._location = location;
            }
        }

        public long getTimestamps() {
            // Dispatches on kind; the getter for the unset kind would be called on null.
            return this.isLocation() ? this._location.getTimestamps() : this._itinerary.getTimestamps();
        }

        /**
         * Returns false for a null list or entry. A location entry is rejected if its address
         * equals that of an accepted standalone location, or, when it belongs to an itinerary,
         * equals a stage address of an accepted itinerary. For example, with an accepted location
         * "A", a new location "A" is rejected.
         */
        public static boolean isDistinctEntryLocation(List<Entry> entryList, Entry entryObject) {
            boolean result = false;
            if (entryList != null && entryObject != null) {
                result = true;
            }

            if (result && entryObject.isLocation()) {
                for (int entryIndex = 0; entryIndex < entryList.size(); entryIndex++) {
                    Entry tmpHistory = entryList.get(entryIndex);
                    if (tmpHistory.isItinerary()) {
                        for (int stageIndex = 0; stageIndex < tmpHistory.getStages().size(); stageIndex++) {
                            // Location entries built in getLastEntry never belong to an itinerary,
                            // so during that merge only the standalone-location branch below can
                            // reject.
                            if (entryObject.getLocationAddress().equals(tmpHistory.getStages().get(stageIndex).getConcatenatedAddress()) && entryObject.isLocationOfItinerary()) {
                                result = false;
                                break;
                            }
                        }
                    } else if (tmpHistory.isLocation()) {
                        if (entryObject.getLocationAddress().equals(tmpHistory.getLocationAddress())) {
                            result = false;
                            break;
                        }
                    }
                }
            }

            return result;
        }

        public void delete() {
            TelsaVelMobileDatabase database = new TelsaVelMobileDatabase(_context);
            if (this.isLocation()) {
                // The false flag matches neither history query flag exactly; it is passed as given
                // to LocationDB.delete.
                database.getLocationDB().delete(this.getId(), false);
            } else {
                database.getItineraryDB().delete(this.getId());
            }
            database.close();
        }

        public long getId() {
            return _id;
        }

        public ItineraryOptions getItineraryOptions() {
            return this._itineraryOptions;
        }

        public String getLocationAddress() {
            // Falls back to the localized current-location string, so two location entries without
            // an address compare as equal in isDistinctEntryLocation.
            return this._locationAddress != null ? this._locationAddress : this._context.getString(R.string.current_location);
        }

        public List<Location> getStages() {
            return this._stages;
        }

        public boolean isItinerary() {
            // Defined as the negation of isLocation, so an entry built from null counts as an
            // itinerary.
            return !this.isLocation();
        }

        public boolean isLocation() {
            return _isLocation;
        }

        public boolean isLocationOfItinerary() {
            return this._isLocationOfItinerary;
        }


        /**
         * This and the next two getters delegate to _location, so they apply only to location
         * entries.
         */
        public int getLocationType() {
            return this._location.getLocationType();
        }

        public String getAmbiguityDescription() {
            return this._location.getAmbiguityDescription();
        }

        public String getConcatenatedAddress() {
            return this._location.getConcatenatedAddress();
        }

        public Location getLocation() {
            return _location;
        }

        /**
         * True only when getLocationType() is 2 and getType() is not 1; the same getType() test
         * filters stages in the distinct-location lists above.
         */
        public static boolean isPoiStage(Location stage) {
            return stage.getLocationType() == 2 && stage.getType() != 1;
        }


    }
}
