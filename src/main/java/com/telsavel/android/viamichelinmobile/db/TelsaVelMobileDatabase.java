/*
 * Stores a route-planning history in one SQLite database: itineraries, the locations that make up
 * each itinerary or stand alone, and cached POI records, each handled by an inner helper class
 * bound to the writable database. Callers get a helper from getItineraryDB, getLocationDB or
 * getPoiDB, then save, look up, count or delete rows through it. Itinerary and location rows are
 * linked only by the ITINERARY_ID column, which the helpers keep in step: saving a new or changed
 * itinerary rewrites its location rows, and deleting it removes them. The static lock is shared by
 * every helper, so the blocks that take it are serialized within the process. Saves first look for
 * an equal stored record and, if one is found, only refresh its timestamp instead of adding a
 * duplicate row.
 */
package com.telsavel.android.viamichelinmobile.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.telsavel.android.viamichelinmobile.business.Itinerary;
import com.telsavel.android.viamichelinmobile.business.ItineraryOptions;
import com.telsavel.android.viamichelinmobile.business.Location;
import com.telsavel.android.viamichelinmobile.business.RichPoi;
import com.telsavel.android.viamichelinmobile.util.ItineraryUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the database and hands out table helpers; the schema version and the creation SQL below
 * drive SQLiteOpenHelper's onCreate and onUpgrade callbacks.
 */
public class TelsaVelMobileDatabase extends SQLiteOpenHelper {

	private static final boolean LOGGER_ENABLED = false;

	private static final String TAG = "TelsaVelMobileDB";

	private static final String DB_NAME = " TelsaVelMobileDB";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version on the
	 * next open, so each increase needs a matching block there.
	 */
	private static final int DB_VERSION = 2;
	
	/**
	 * Public and static, so every instance and every helper below synchronizes on the same
	 * monitor. Java monitors are reentrant, which lets a method holding it call another helper
	 * method that takes it again, as ItineraryDB.save does through LocationDB.save.
	 */
	public final static Object lock = new Object();

	public TelsaVelMobileDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);

		// Opening and closing once here makes the helper run onCreate or onUpgrade at construction
		// rather than on first use. A failure is only logged, so it shows up again later when an
		// accessor calls getWritableDatabase.
		try {
			SQLiteDatabase db = getWritableDatabase();
			db.close();
		} catch (SQLiteException e) {
			Log.w(TAG, e);
		}
	}

	/**
	 * The tables have no foreign keys, so creation order does not matter; the tie between LOCATION
	 * and ITINERARY rows exists only through the ITINERARY_ID values the helpers write.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Create tables
		db.execSQL(LocationDB.CREATE_TABLE);
		db.execSQL(ItineraryDB.CREATE_TABLE);
		db.execSQL(PoiDB.CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A database at version 1 or below loses all its itinerary and location rows: both tables
		// are dropped and rebuilt through onCreate.
		if (oldVersion <= 1) {
			// Drop some tables
			db.execSQL("DROP TABLE IF EXISTS " + ItineraryDB.TABLE_ITINERARY);
			db.execSQL("DROP TABLE IF EXISTS " + LocationDB.TABLE_LOCATION);

			// Create all tables again
			onCreate(db);
		}
		
		// The POI table is dropped and recreated on its own, so its cached rows are discarded and
		// the table takes the current CREATE_TABLE columns.
		if (oldVersion <= 2) {
			// Drop some tables
			db.execSQL("DROP TABLE IF EXISTS " + PoiDB.TABLE);
			
			// Create table again
			db.execSQL(PoiDB.CREATE_TABLE);
		}
	}

	/**
	 * Each accessor wraps the writable database in a new helper that holds nothing but that
	 * handle; opening can throw SQLiteException, which is passed on to the caller.
	 */
	public ItineraryDB getItineraryDB() throws SQLiteException {
		return new ItineraryDB(getWritableDatabase());
	}

	public LocationDB getLocationDB() throws SQLiteException {
		return new LocationDB(getWritableDatabase());
	}
	
	public PoiDB getPoiDB() throws SQLiteException {
		return new PoiDB(getWritableDatabase());
	}

	/**
	 * Table helper for itineraries. Each row holds only an id, the options as text read back
	 * through ItineraryOptions.getInstance, and a timestamp; the stops live in LOCATION rows keyed
	 * by ITINERARY_ID.
	 */
	public class ItineraryDB {

		/** Table name **/
		public static final String TABLE_ITINERARY = "ITINERARY";

		/** Class Fields mapping with Database Columns **/
		public static final String FIELD_ID = "_id";
		public static final String FIELD_OPTIONS = "OPTIONS";
		/**
		 * Sort key for selectAllForHistory, which lists the newest first.
		 */
		public static final String FIELD_TIMESTAMPS = "TIMESTAMPS";

		// CREATE
		public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_ITINERARY
				+ " (" + FIELD_ID + " INTEGER PRIMARY KEY, " //
				+ FIELD_OPTIONS + " TEXT, " //
				+ FIELD_TIMESTAMPS + " INTEGER)";
		
		public static final String DROP_TABLE = "DROP TABLE " + TABLE_ITINERARY;

		private SQLiteDatabase _db = null;

		public ItineraryDB(SQLiteDatabase db) {
			_db = db;
		}

		/**
		 * Refreshes the itinerary's timestamp in memory and writes all its content values back to
		 * its row by id. Only when exactly one row changed and locations are loaded are the
		 * locations re-stamped too; an id with no row leaves them untouched.
		 */
		public void updateTimestamps(Itinerary itinerary) {
			boolean success = true;
			itinerary.setTimestamps();
			int nb_rows = _db.update(TABLE_ITINERARY, itinerary.getContentValues(), FIELD_ID + " = ?", new String[] { String.valueOf(itinerary.getId()) });
			if (nb_rows != 1) {
				success = false;
			}
			Log.d(TAG, nb_rows + " rows ITINERARY updated !");
			if (success && itinerary.getLocations() != null) {
				// An inner class reaches the outer getWritableDatabase, so this LocationDB writes
				// through the same database as this helper.
				LocationDB locationDB = new LocationDB(getWritableDatabase());
				for (int i=0; i < itinerary.getLocations().size(); i++) {
					locationDB.updateTimestamps(itinerary.getLocations().get(i));
				}
			}
		}

		/**
		 * Returns true when an equal itinerary was already stored, or when the insert or update of
		 * the given one succeeds. A match found by getItineraryIfExists is only re-stamped, so
		 * saving the same route twice keeps one row, and the passed object keeps its own id.
		 */
		public boolean save(Itinerary itinerary) {
			LocationDB locationDB = getLocationDB();
			
			Itinerary storedItinerary = getItineraryIfExists(itinerary);
			boolean success = false;
			if (storedItinerary != null) {
				// => update timestamps
				updateTimestamps(storedItinerary);
				success = true;
			} else {
				synchronized (lock) {
					// An id of -1 marks an itinerary that was never stored: insert assigns the row
					// id, and a failed insert returns -1, which makes success false and skips the
					// location loop.
					if (itinerary.getId() == -1) {
						long id = _db.insert(TABLE_ITINERARY, null, itinerary.getContentValues());
						itinerary.setId(id);
						success = (id >= 0);
					} else {
						int nb_rows = _db.update(TABLE_ITINERARY, itinerary.getContentValues(), FIELD_ID + " = ?", new String[] { String.valueOf(itinerary.getId()) });
						success = (nb_rows == 1);
						// The old location rows are removed so the loop below can write the
						// current stops fresh; a stop dropped from the itinerary therefore leaves
						// no row behind.
						deleteLocations(itinerary.getId());
					}
					// Stops are written in list order. Each gets id -1 so that LocationDB.save
					// inserts rather than updates, and its index becomes the stage order: stops A,
					// B and C get orders 0, 1 and 2, which getLocationsForItinerary later sorts
					// back. getLocations() must be non-null here once success is true.
					for (int i = 0; success && i < itinerary.getLocations().size(); i++) {
						Location location = itinerary.getLocations().get(i);
						location.setId(-1);
						location.setItineraryStageOrder(i);
						location.setTimestamps();										
						locationDB.save(location, itinerary);
					}
				}
			}

			return success;
		}

		/**
		 * Loads every itinerary with its locations, which costs one extra LOCATION query per row.
		 */
		public List<Itinerary> getItineraries() {
        	synchronized (lock) {
        		Cursor c = _db.query(TABLE_ITINERARY, null, null, null, null, null, null);
        		List<Itinerary> itineraries = createItineraries(c);
        		c.close();
        		
        		return itineraries;
			}
		}
		
		public long countItineraries() {
			synchronized (lock) {
				// Only the id column is fetched, since the row count is all that is needed.
				Cursor c = _db.query(TABLE_ITINERARY, new String[] { FIELD_ID }, null, null, null, null, null);
				long count = c.getCount();
				c.close();
				
				return count;
			}
		}

		/**
		 * Reads from the cursor's current position onward, so a freshly queried cursor yields
		 * every row. Column indexes are looked up once before the loop, and getColumnIndexOrThrow
		 * fails with IllegalArgumentException if the query left out one of the three columns.
		 */
		private List<Itinerary> createItineraries(Cursor cursor) {
        	List<Itinerary> itineraries = new ArrayList<Itinerary>();
        	
			final int COL_ID = cursor.getColumnIndexOrThrow(FIELD_ID);
			final int COL_TIMESTAMPS = cursor.getColumnIndexOrThrow(FIELD_TIMESTAMPS);
			final int COL_OPTIONS = cursor.getColumnIndexOrThrow(FIELD_OPTIONS);

        	while (cursor.moveToNext()) {
        		Itinerary itinerary = new Itinerary();

            	itinerary.setId(cursor.getLong(COL_ID));
				itinerary.setTimestamps(cursor.getLong(COL_TIMESTAMPS));
				String optionsJSON = cursor.getString(COL_OPTIONS);
				// A null OPTIONS column leaves the options as the Itinerary constructor set them.
				if(optionsJSON != null) {
					itinerary.setOptions(ItineraryOptions.getInstance(optionsJSON));
				}
				// getLocationDB builds a new LocationDB for each row; the stops come back in stage
				// order.
				itinerary.setLocations(getLocationDB().getLocationsForItinerary(itinerary));
				
				itineraries.add(itinerary);
        	}

    		return itineraries;
		}
		
		/**
		 * Builds one itinerary from the row the cursor currently points at and returns null when
		 * the cursor is past its last row, so callers must first move onto a row, as
		 * getItineraryByID does with moveToFirst.
		 */
		public Itinerary createItinerary(Cursor cursor) {
			Itinerary itinerary = null;

			final int COL_ID = cursor.getColumnIndexOrThrow(FIELD_ID);
			final int COL_TIMESTAMPS = cursor.getColumnIndexOrThrow(FIELD_TIMESTAMPS);
			final int COL_OPTIONS = cursor.getColumnIndexOrThrow(FIELD_OPTIONS);

			if (cursor != null && !cursor.isAfterLast()) {
				itinerary = new Itinerary();

				itinerary.setId(cursor.getLong(COL_ID));
				itinerary.setTimestamps(cursor.getLong(COL_TIMESTAMPS));
				String optionsJSON = cursor.getString(COL_OPTIONS);
				if(optionsJSON != null) {
					itinerary.setOptions(ItineraryOptions.getInstance(optionsJSON));
				}
				itinerary.setLocations(getLocationDB().getLocationsForItinerary(itinerary));
			}

			return itinerary;
		}
		
		public boolean delete(long itineraryId) {
			boolean deleted = false;
			// Negative ids are rejected without touching the database.
			if (itineraryId >= 0) {
				int nb_rows = 0;
				// Both deletes run under one hold of the lock, so no other locked block sees the
				// itinerary gone while its locations remain.
				synchronized (lock) {
					nb_rows = _db.delete(TABLE_ITINERARY, FIELD_ID + " = ?", new String[] { String.valueOf(itineraryId) });
					// The result reflects the itinerary delete. Its locations are removed with it.
					if (nb_rows > 0) {
						_db.delete(LocationDB.TABLE_LOCATION, LocationDB.FIELD_ITINERARY_ID + " = ?", new String[] { String.valueOf(itineraryId) });
					}
				}
				deleted = (nb_rows > 0);
			}
			return deleted;
		}

		public boolean delete(Itinerary itinerary) {
			// Delegates by id, so an unsaved itinerary still holding id -1 returns false.
			return delete(itinerary.getId());
		}
		
		/**
		 * Removes every LOCATION row linked to the id and reports whether at least one existed;
		 * the ITINERARY row itself stays in place.
		 */
		public boolean deleteLocations(long itineraryId) {
			boolean deleted = false;
			if (itineraryId >= 0) {
				int nb_rows = 0;
				synchronized (lock) {
					nb_rows = _db.delete(LocationDB.TABLE_LOCATION, LocationDB.FIELD_ITINERARY_ID + " = ?", new String[] { String.valueOf(itineraryId) });
				}
				deleted = (nb_rows > 0);
			}
			return deleted;
		}
		
		/** Req ***/
		
		public Cursor selectAllForHistory() {
			// Returns an open cursor over all itineraries with every column, newest timestamp
			// first. The caller owns it and must close it; createItinerary can read its rows.
			return _db.query(
                    ItineraryDB.TABLE_ITINERARY,
                    null,
                    null,
                    null,
                    null,
                    null,
                    ItineraryDB.FIELD_TIMESTAMPS + " DESC");
		}
		
		/**
		 * Finds a stored itinerary equal to the given one by loading every stored itinerary with
		 * its locations and comparing each through ItineraryUtils.areItinerariesEqual. The first
		 * match wins, and the work grows with the size of the table.
		 */
		private Itinerary getItineraryIfExists(Itinerary itinerary) {
			if (itinerary != null) {
				synchronized (lock) {
					Cursor cursor = _db.query(
		    				ItineraryDB.TABLE_ITINERARY, 
							null,
							null,
							null,
							null,
							null,
							null);
					
					if (cursor != null) {
						List<Itinerary> storedItineraries = createItineraries(cursor);
						cursor.close();
						for (Itinerary storedItinerary : storedItineraries) {
							if (ItineraryUtils.areItinerariesEqual(itinerary, storedItinerary)) {
								return storedItinerary;
							}
						}
					}
				}
			}
			return null;
		}
		
		/**
		 * Returns null when no row has this id.
		 */
		public Itinerary getItineraryByID(long id) {
			Itinerary itinerary = null;
			
		    synchronized (lock) {
			    String filter = FIELD_ID + " = ?";
				String[] filterArgs = new String[] { String.valueOf(id) };
				Cursor cursor = _db.query(
						ItineraryDB.TABLE_ITINERARY,
						null,
						filter,
						filterArgs,
						null,
						null,
						null);
				
			    // On a new cursor isAfterLast is true only when the result is empty, so an unknown
			    // id gives null; otherwise moveToFirst places the cursor on the single matching
			    // row.
			    if (cursor != null && !cursor.isAfterLast()) {
			    	cursor.moveToFirst();
				    itinerary = createItinerary(cursor);
			    }
			    
			    cursor.close();
			    
			    return itinerary;
			}
		}
	}

	/**
	 * Table helper for locations. A row either stands alone, with ITINERARY_ID -1, or is a stop of
	 * an itinerary, ordered by ITINERARY_STAGE_ORDER.
	 */
	public class LocationDB {

		/** Table name **/		
		public final static String TABLE_LOCATION = "LOCATION";

		/** Class Fields mapping with Database Columns **/
		public static final String FIELD_ID = "_id";
		public static final String FIELD_TYPE = "TYPE";
		public static final String FIELD_TIMESTAMPS = "TIMESTAMPS";
		public static final String FIELD_LONGITUDE = "LONGITUDE";
		public static final String FIELD_LATITUDE = "LATITUDE";
		public static final String FIELD_ZOOM_LEVEL = "ZOOM_LEVEL";
		public static final String FIELD_LOCATION_TYPE = "LOCATION_TYPE";
		public static final String FIELD_LOCATION_ID = "LOCATION_ID";
		public static final String FIELD_FORMATTED_ADDRESS = "FORMATTED_ADDRESS";
		public static final String FIELD_FORMATTED_CITY = "FORMATTED_CITY";
		public static final String FIELD_COUNTRY_LABEL = "COUNTRY_LABEL";
		public static final String FIELD_AMBIGUITY_DESCRIPTION = "AMBIGUITY_DESCRIPTION";
		public static final String FIELD_ITINERARY_ID = "ITINERARY_ID";
		public static final String FIELD_ITINERARY_STAGE_ORDER = "ITINERARY_STAGE_ORDER";

		// CREATE
		public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_LOCATION
				+ " (" + FIELD_ID + " INTEGER PRIMARY KEY, " //
				+ FIELD_TYPE + " INTEGER, " //
				+ FIELD_TIMESTAMPS + " INTEGER, " //
				+ FIELD_LONGITUDE + " REAL, " //
				+ FIELD_LATITUDE + " REAL, " //
				+ FIELD_ZOOM_LEVEL + " INTEGER, " //
				+ FIELD_LOCATION_TYPE + " INTEGER, " //
				+ FIELD_LOCATION_ID + " TEXT, " //
				+ FIELD_FORMATTED_ADDRESS + " TEXT, " //
				+ FIELD_FORMATTED_CITY + " TEXT, " //
				+ FIELD_COUNTRY_LABEL + " TEXT, " //
				+ FIELD_AMBIGUITY_DESCRIPTION + " TEXT, " //
				+ FIELD_ITINERARY_ID + " INTEGER, " //
				+ FIELD_ITINERARY_STAGE_ORDER + " INTEGER)";
		
		public static final String DROP_TABLE = "DROP TABLE " + TABLE_LOCATION;

		private SQLiteDatabase _db = null;

		public LocationDB(SQLiteDatabase db) {
			_db = db;
		}

		/**
		 * Attaches, de-duplicates or writes a location. When an itinerary is given and its id
		 * differs from the location's ITINERARY_ID, the location becomes a new row of that
		 * itinerary. Otherwise a stand-alone location is matched against the stored stand-alone
		 * rows, and a match is only re-stamped, returning true.
		 */
		public boolean save(Location location, Itinerary itinerary) {
			boolean success = false;
			boolean searchStoredLocation = (location.getItineraryId() == -1);
			Location storedLocation = null;
			// Example: a location holding ITINERARY_ID -1, saved with an itinerary of id 4, takes
			// this branch. Its id becomes -1 and its ITINERARY_ID 4, so the insert below adds a
			// new row rather than altering the stand-alone one.
			if(itinerary != null && itinerary.getId() != location.getItineraryId()) {
				location.setId(-1);
				location.setItineraryId(itinerary.getId());
			} else if (searchStoredLocation) {
				storedLocation = getLocationIfExists(location);
			}

			if (storedLocation != null) {
				// => update timestamps
				updateTimestamps(storedLocation);
				success = true;
			} else {
				synchronized (lock) {
					// Id -1 inserts the row and records the new row id; any other id updates that
					// row, and success needs at least one changed row.
					if (location.getId() == -1) {
						long id = _db.insert(TABLE_LOCATION, null, location.getContentValues());
						location.setId(id);
						success = (id >= 0);
					} else {
						int nb_rows = _db.update(TABLE_LOCATION, location.getContentValues(), FIELD_ID + " = ?", new String[] { String.valueOf(location.getId()) });
						success = (nb_rows > 0);
					}
				}
			}

			return success;
		}
		
		public List<Location> getLocations() {
        	synchronized (lock) {
        		Cursor cursor = _db.query(
        				TABLE_LOCATION, 
        				null,
        				null, 
        				null, 
        				null, 
        				null, 
        				null);
        		List<Location> locations = createLocations(cursor);
        		cursor.close();
        		
        		return locations;
			}
		}

		/**
		 * With notFromItinerary true only stand-alone rows (ITINERARY_ID -1) are counted; false
		 * counts every row, itinerary stops included.
		 */
		public long countLocations(boolean notFromItinerary) {
        	String selection = null;
        	String[] selectionArgs = null;
			
			synchronized (lock) {
				if (notFromItinerary) {
					selection = FIELD_ITINERARY_ID + " = ?";
					selectionArgs = new String[] { "-1" };
	        	}
        		
        		Cursor c = _db.query(
        				TABLE_LOCATION, 
        				new String[] { FIELD_ID },
        				selection, 
        				selectionArgs, 
        				null, 
        				null, 
        				null);
				
        		long count = c.getCount();
        		c.close();
        		
				return count;
			}
		}
		
		/**
		 * Returns null, not an empty list, for a null itinerary; otherwise it returns the
		 * itinerary's stops sorted by stage order, the order in which ItineraryDB.save wrote them.
		 */
		public List<Location> getLocationsForItinerary(Itinerary itinerary) {
			List<Location> locations = null;
			if (itinerary != null) {
		    	synchronized (lock) {
					Cursor cursor = _db.query(
			    			TABLE_LOCATION, 
			    			null,
			    			FIELD_ITINERARY_ID + " = ?", 
			    			new String[] { String.valueOf(itinerary.getId()) }, 
			    			null, 
			    			null, 
			    			FIELD_ITINERARY_STAGE_ORDER + " ASC");
	    			
	    			locations = createLocations(cursor);
	    			cursor.close();
				}
			}
			
			return locations;
		}

		/**
		 * Reads from the current position to the end, so a fresh cursor gives all rows.
		 */
		private List<Location> createLocations(Cursor cursor) {
        	List<Location> locations = new ArrayList<Location>();
        	
        	while (cursor.moveToNext()) {
				locations.add(createLocation(cursor));
        	}

    		return locations;
		}

		/**
		 * Maps every LOCATION column of the current row onto a new Location. The cursor must carry
		 * all fourteen columns, since each index lookup throws if one is missing, and null is
		 * returned past the last row.
		 */
		public Location createLocation(Cursor cursor) {
			Location location = null;

			final int COL_ID = cursor.getColumnIndexOrThrow(FIELD_ID);
			final int COL_TYPE = cursor.getColumnIndexOrThrow(FIELD_TYPE);
			final int COL_TIMESTAMPS = cursor.getColumnIndexOrThrow(FIELD_TIMESTAMPS);
			final int COL_LONGITUDE = cursor.getColumnIndexOrThrow(FIELD_LONGITUDE);
			final int COL_LATITUDE = cursor.getColumnIndexOrThrow(FIELD_LATITUDE);
			final int COL_ZOOM_LEVEL = cursor.getColumnIndexOrThrow(FIELD_ZOOM_LEVEL);
			final int COL_LOCATION_TYPE = cursor.getColumnIndexOrThrow(FIELD_LOCATION_TYPE);
			final int COL_LOCATION_ID = cursor.getColumnIndexOrThrow(FIELD_LOCATION_ID);
			final int COL_FORMATTED_ADDRESS = cursor.getColumnIndexOrThrow(FIELD_FORMATTED_ADDRESS);
			final int COL_FORMATTED_CITY = cursor.getColumnIndexOrThrow(FIELD_FORMATTED_CITY);
			final int COL_COUNTRY_LABEL = cursor.getColumnIndexOrThrow(FIELD_COUNTRY_LABEL);
			final int COL_AMBIGUITY_DESCRIPTION = cursor.getColumnIndexOrThrow(FIELD_AMBIGUITY_DESCRIPTION);
			final int COL_ITINERARY_ID = cursor.getColumnIndexOrThrow(FIELD_ITINERARY_ID);
			final int COL_ITINERARY_STAGE_ORDER = cursor.getColumnIndexOrThrow(FIELD_ITINERARY_STAGE_ORDER);

			if (cursor != null && !cursor.isAfterLast()) {
				location = new Location();

				location.setId(cursor.getLong(COL_ID));
				location.setType(cursor.getInt(COL_TYPE));
				location.setTimestamps(cursor.getLong(COL_TIMESTAMPS));
				location.setLongitude(cursor.getDouble(COL_LONGITUDE));
				location.setLatitude(cursor.getDouble(COL_LATITUDE));
				location.setZoomLevel(cursor.getInt(COL_ZOOM_LEVEL));
				location.setLocationType(cursor.getInt(COL_LOCATION_TYPE));
				location.setLocationId(cursor.getString(COL_LOCATION_ID));
				location.setFormattedAddress(cursor.getString(COL_FORMATTED_ADDRESS));
				location.setFormattedCity(cursor.getString(COL_FORMATTED_CITY));
				location.setCountryLabel(cursor.getString(COL_COUNTRY_LABEL));
				location.setAmbiguityDescription(cursor.getString(COL_AMBIGUITY_DESCRIPTION));
				location.setItineraryId(cursor.getLong(COL_ITINERARY_ID));
				location.setItineraryStageOrder(cursor.getInt(COL_ITINERARY_STAGE_ORDER));
			}

			return location;
		}
		
		/**
		 * Deletes only stand-alone locations unless force is true. Without force the row is loaded
		 * first, and an unknown id or a row tied to an itinerary leaves force false, so nothing is
		 * deleted.
		 */
		public boolean delete(long id, boolean force) {
			boolean deleted = false;
			if (id >= 0) {
				int nb_rows = 0;
				synchronized (lock) {
					// Example: id 7 with ITINERARY_ID 3 and force false is looked up, force stays
					// false, and the method returns false with the row kept.
					if (!force) {
						Location location = getLocationByID(id);
						force = (location != null && location.getItineraryId() == -1);
					}
				    if (force) {
						nb_rows = _db.delete(TABLE_LOCATION, FIELD_ID + " = ?", new String[] { String.valueOf(id) });
				    }
				}
				deleted = (nb_rows > 0);
			}
			return deleted;
		}

		public boolean delete(Location location, boolean force) {
			return delete(location.getId(), force);
		}
		
		/** Req ***/
		
		public Cursor selectAllForHistory(boolean notFromItinerary) {
			// Returns an open cursor, newest first, over the rows whose TYPE is 0; with
			// notFromItinerary true it also leaves out itinerary stops. The caller must close the
			// cursor.
			String selection;
			String[] selectionArgs;
			
			if (notFromItinerary) {
				selection = FIELD_ITINERARY_ID + " = ? AND " + FIELD_TYPE + " = ?";
				selectionArgs = new String[] { "-1", String.valueOf(0) };
			} else {
				selection = FIELD_TYPE + " = ?";
				selectionArgs = new String[] { String.valueOf(0) };
			}
			return _db.query(
                    LocationDB.TABLE_LOCATION,
                    null,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    LocationDB.FIELD_TIMESTAMPS + " DESC");
		}
		
		/**
		 * Returns null for an unknown id, using the same empty-cursor test as getItineraryByID;
		 * delete relies on that null.
		 */
		public Location getLocationByID(long id) {
			Location location = null;

		    synchronized (lock) {
			    String filter = FIELD_ID + " = ?";
				String[] filterArgs = new String[] { String.valueOf(id) };
				Cursor cursor = _db.query(
						LocationDB.TABLE_LOCATION,
						null,
						filter,
						filterArgs,
						null,
						null,
						null);
				
			    if (cursor != null && !cursor.isAfterLast()) {
			    	cursor.moveToFirst();
			    	location = createLocation(cursor);
			    }
			    
			    cursor.close();
			}
		    
		    return location;
		}
		
		/**
		 * Looks for a stand-alone row with the same address, city and coordinates. The coordinates
		 * are bound as the strings String.valueOf gives, and only the first matching row is
		 * returned.
		 */
		private Location getLocationIfExists(Location location) {
			Location storedLocation = null;
			if (location != null) {
				synchronized (lock) {
					String filter = FIELD_FORMATTED_ADDRESS + " = ? AND "
							+ FIELD_FORMATTED_CITY + " = ? AND "
							+ FIELD_LATITUDE + " = ? AND "
							+ FIELD_LONGITUDE + " = ? AND "
							+ FIELD_ITINERARY_ID + " = ?";
					String[] filterArgs = new String[] { 
							location.getFormattedAddress(),
							location.getFormattedCity(),
							String.valueOf(location.getLatitude()),
							String.valueOf(location.getLongitude()),
							"-1" };
				    Cursor cursor = _db.query(
				    				LocationDB.TABLE_LOCATION, 
									null,
									filter,
									filterArgs,
									null,
									null,
									null);
				    
				    if (cursor != null && !cursor.isAfterLast()) {
				    	cursor.moveToFirst();
				    	storedLocation = createLocation(cursor);
				    }
				    
				    cursor.close();
				}
			}
			return storedLocation;
		}
		
		/**
		 * Re-stamps the location and writes all its content values to the row with its id; null is
		 * ignored, and a missing row only logs zero.
		 */
		public void updateTimestamps(Location location) {
				if (location != null) {
				location.setTimestamps();
				int nb_rows = _db.update(TABLE_LOCATION, location.getContentValues(), FIELD_ID + " = ?", new String[] { String.valueOf(location.getId()) });
				Log.d(TAG, nb_rows + " rows LOCATION updated !");
			}
		}
	}
	
		/**
		 * Cache of POI records, kept to at most MAX_POI_NUMBER rows after each insert by purging
		 * the least recently used ones, and de-duplicated by the pair of POI_ID and PRODUCT_ID.
		 */
		public class PoiDB {
	
		/**
		* Table name *
		*/
		public static final String TABLE = "POI";
	
		/**
		* Class Fields mapping with Database Columns *
		*/
		public static final String FIELD_ID = "_id";
		public static final String FIELD_POI_ID = "POI_ID";
		public static final String FIELD_PRODUCT_ID = "PRODUCT_ID";
		public static final String FIELD_ADDRESS_CITY_LINE = "ADDRESS_CITY_LINE";
		public static final String FIELD_ADDRESS_STREET_LINE = "ADDRESS_STREET_LINE";
		public static final String FIELD_DB_NUMBER = "DB_NUMBER";
		public static final String FIELD_LANGUAGE = "LANGUAGE";
		public static final String FIELD_LAST_USED_DATE = "LAST_USED_DATE";
		public static final String FIELD_LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
		public static final String FIELD_LAT_NUMBER = "LAT_NUMBER";
		public static final String FIELD_LON_NUMBER = "LON_NUMBER";
		public static final String FIELD_META_1 = "META_1";
		public static final String FIELD_META_4 = "META_4";
		public static final String FIELD_META_6 = "META_6";
		public static final String FIELD_META_7 = "META_7";
		public static final String FIELD_META_14 = "META_14";
		public static final String FIELD_META_15 = "META_15";
		public static final String FIELD_NAME = "NAME";
		public static final String FIELD_PHONE_NUMBER_STRING = "PHONE_NUMBER_STRING";
		
		/**
		 * Row count above which an insert triggers a purge in checkPoisDatabaseSize.
		 */
		public static final int MAX_POI_NUMBER = 500;
		
		/**
		 * Rows removed per purge, taken from the oldest LAST_USED_DATE values.
		 */
		public static final int NUMBER_OF_POI_TO_DELETE = 50;
			
		/**
		 * In milliseconds, 5 × 24 × 3,600,000 = 432,000,000, which fits an int;
		 * updatePoiWithCachedData adds it to a long, so the sum is computed as a long.
		 */
		public static final int MAX_ACCEPTED_UPDATE_TIME_INTERVAL = 432000000; /*5 jours*/
	
		/**
		* CREATION TABLE *
		*/
		public static final String CREATE_TABLE = "CREATE TABLE " + TABLE + " (" + FIELD_ID
		+ " INTEGER PRIMARY KEY, " //
		+ FIELD_ADDRESS_CITY_LINE + " TEXT, " //
		+ FIELD_ADDRESS_STREET_LINE + " TEXT, " //
		+ FIELD_DB_NUMBER + " TEXT, " //
		+ FIELD_LANGUAGE + " TEXT, " //
		+ FIELD_LAST_UPDATE_DATE + " INTEGER, " //
		+ FIELD_LAST_USED_DATE + " INTEGER, " //
		+ FIELD_LAT_NUMBER + " REAL, " //
		+ FIELD_LON_NUMBER + " REAL, " //
		+ FIELD_META_1 + " INTEGER, " //
		+ FIELD_META_4 + " INTEGER, " //
		+ FIELD_META_6 + " INTEGER, " //
		+ FIELD_META_7 + " INTEGER, " //
		+ FIELD_META_14 + " INTEGER, " //
		+ FIELD_META_15 + " INTEGER, " //
		+ FIELD_NAME + " TEXT, " //
		+ FIELD_PHONE_NUMBER_STRING + " TEXT, " //
		+ FIELD_POI_ID + " TEXT, " //
		+ FIELD_PRODUCT_ID + " TEXT)";
	
		/**
		* Suppression de la table *
		*/
		public static final String DROP_TABLE = "DROP TABLE " + TABLE;
	
		/**
		* Référence de la base de données *
		*/
		private SQLiteDatabase _db = null;
	
		/**
		* Constructeur de la classe PoiDB *
		*
		* @param db
				Une référence de la base de données
		*/
		public PoiDB(SQLiteDatabase db) {
			_db = db;
		}
	
		/**
		* Ajoute ou met à jour un POI dans la base de données *
		*
		* @param poi
				POI à sauvegarder
		* @return vrai si sauvegarde avec succès
		*/
		public boolean save(RichPoi poi) {			
			// When a POI with the same POI_ID and PRODUCT_ID exists, only the stored copy's
			// LAST_UPDATE_DATE is refreshed, and the passed object is left unchanged, its id
			// included.
			RichPoi storedPoi = getPoiIfExists(poi);
			boolean success = false;
			
			if (storedPoi != null) {
				updateLastUpdateDate(storedPoi);
				success = true;
			} else {
				synchronized (lock) {
					if (poi.getId() == -1) {
						long id = _db.insert(TABLE, null, poi.getContentValues());
						poi.setId(id);
						success = (id >= 0);
						Log.d(TAG, "POI saved : " + String.valueOf(id));
						// A new row may push the table over its limit, so the size check runs
						// right after the insert while the lock is still held; updates do not
						// change the row count and skip it.
						checkPoisDatabaseSize();
					} else {
						int nb_rows = _db.update(TABLE, poi.getContentValues(), FIELD_ID + " = ?",
						new String[] { String.valueOf(poi.getId()) });
						success = (nb_rows > 0);
						Log.d(TAG, nb_rows + " rows POI updated !");
					}
				}
			}	
			
			return success;
		}
	
		/**
		* Récupère tous les POI *
		*
		* @return La liste de tous les POI
		*/
		public List<RichPoi> getPois() {
			synchronized (lock) {
				Cursor cursor = _db.query(
				TABLE,
				null,
				null,
				null,
				null,
				null,
				null);
				List<RichPoi> pois = createPois(cursor);
				cursor.close();
				
				return pois;
			}
		}
		
		public long countPois() {
			synchronized (lock) {
				Cursor c = _db.query(TABLE, new String[] { FIELD_ID }, null, null, null, null, null);
				
				long count = c.getCount();
				c.close();
	
				return count;
			}
		}
		
		private List<RichPoi> createPois(Cursor cursor) {
			List<RichPoi> pois = new ArrayList<RichPoi>();
			
			while (cursor.moveToNext()) {
				pois.add(createPoi(cursor));
			}
			
			return pois;			
		}
	
		/**
		* Récupère les données d'un POI depuis un curseur *
		*
		* @param cursor
					Le curseur
		* @return Un POI
		*/
		public RichPoi createPoi(Cursor cursor) {
			RichPoi poi = null;
			
			final int COL_ID = cursor.getColumnIndexOrThrow(FIELD_ID);
			final int COL_ADDRESS_CITY_LINE = cursor.getColumnIndexOrThrow(FIELD_ADDRESS_CITY_LINE);
			final int COL_ADDRESS_STREET_LINE = cursor.getColumnIndexOrThrow(FIELD_ADDRESS_STREET_LINE);
			final int COL_DB_NUMBER = cursor.getColumnIndexOrThrow(FIELD_DB_NUMBER);
			final int COL_LANGUAGE = cursor.getColumnIndexOrThrow(FIELD_LANGUAGE);
			final int COL_LAST_UPDATE_DATE = cursor.getColumnIndexOrThrow(FIELD_LAST_UPDATE_DATE);
			final int COL_LAST_USED_DATE = cursor.getColumnIndexOrThrow(FIELD_LAST_USED_DATE);
			final int COL_LAT_NUMBER = cursor.getColumnIndexOrThrow(FIELD_LAT_NUMBER);
			final int COL_LON_NUMBER = cursor.getColumnIndexOrThrow(FIELD_LON_NUMBER);
			final int COL_META_1 = cursor.getColumnIndexOrThrow(FIELD_META_1);
			final int COL_META_4 = cursor.getColumnIndexOrThrow(FIELD_META_4);
			final int COL_META_6 = cursor.getColumnIndexOrThrow(FIELD_META_6);
			final int COL_META_7 = cursor.getColumnIndexOrThrow(FIELD_META_7);
			final int COL_META_14 = cursor.getColumnIndexOrThrow(FIELD_META_14);
			final int COL_META_15 = cursor.getColumnIndexOrThrow(FIELD_META_15);
			final int COL_NAME = cursor.getColumnIndexOrThrow(FIELD_NAME);
			final int COL_PHONE_NUMBER_STRING = cursor.getColumnIndexOrThrow(FIELD_PHONE_NUMBER_STRING);
			final int COL_POI_ID = cursor.getColumnIndexOrThrow(FIELD_POI_ID);
			final int COL_PRODUCT_ID = cursor.getColumnIndexOrThrow(FIELD_PRODUCT_ID);
	
			if (cursor != null && !cursor.isAfterLast()) {
				poi = new RichPoi();
				
				// Column names and setter names differ (DB_NUMBER to setDatabaseId, NAME to
				// setEncodedName, LANGUAGE to setLg), so a new column needs its pairing written
				// here and in CREATE_TABLE by hand.
				poi.setDatabaseId(cursor.getString(COL_DB_NUMBER));
				poi.setEncodedName(cursor.getString(COL_NAME));
				poi.setFormattedAddressLine(cursor.getString(COL_ADDRESS_STREET_LINE));
				poi.setFormattedCityLine(cursor.getString(COL_ADDRESS_CITY_LINE));
				poi.setLg(cursor.getString(COL_LANGUAGE));
				poi.setLatitude(cursor.getDouble(COL_LAT_NUMBER));
				poi.setLongitude(cursor.getDouble(COL_LON_NUMBER));
				poi.setMeta_1(cursor.getInt(COL_META_1));
				poi.setMeta_4(cursor.getInt(COL_META_4));
				poi.setMeta_6(cursor.getInt(COL_META_6));
				poi.setMeta_7(cursor.getInt(COL_META_7));
				poi.setMeta_14(cursor.getInt(COL_META_14));
				poi.setMeta_15(cursor.getInt(COL_META_15));
				poi.setPhoneNumber(cursor.getString(COL_PHONE_NUMBER_STRING));
				poi.setPoiId(cursor.getString(COL_POI_ID));
				poi.setProductId(cursor.getString(COL_PRODUCT_ID));
				poi.setId(cursor.getLong(COL_ID));
				poi.setLastUpdateDate(cursor.getLong(COL_LAST_UPDATE_DATE));
				poi.setLastUsedDate(cursor.getLong(COL_LAST_USED_DATE));
	        }
			
			return poi;
		}
		
		/**
		* Supprime un POI de la base *
		*
		* @param id
				l'identifiant du POI
		* @return vrai si suppression avec succès
		*/
		public boolean delete(long id) {
			boolean deleted = false;
			// Negative ids, such as the -1 of an unsaved POI, return false without a query.
			if (id >= 0) {
				synchronized (lock) {
					int nb_rows = _db.delete(TABLE, FIELD_ID + " = ?", new String[] { String.valueOf(id) });
					deleted = (nb_rows > 0);
				}
			}
			return deleted;
		}
		
		/**
		* Supprime un POI de la base *
		*
		* @param poi
				le POI à supprimer
		* @return vrai si suppression avec succès
		*/
		public boolean delete(RichPoi poi) {		
			return delete(poi.getId());
		}
		
		/**
		* Recupere un POI
		*
		* @param id
				l'identifiant du POI
		* @return le POI trouve, ou null
		*/
		public RichPoi getPoiByID(long id) {
			RichPoi poi = null;

			synchronized (lock) {
				String where = PoiDB.FIELD_ID + " = ?";
				String[] whereArgs = new String[]{String.valueOf(id)};
				Cursor cursor = _db.query(
						PoiDB.TABLE,
						null,
						where,
						whereArgs,
						null,
						null,
						null);
				
				// An empty result leaves poi null; otherwise the cursor is moved onto the one row
				// with this id.
				if (cursor != null && !cursor.isAfterLast()) {
			    	cursor.moveToFirst();
			    	poi = createPoi(cursor);
			    }
				cursor.close();
			}
	
			return poi;
		}
		
		/**
		* Verifie si un POI est present en base *
		*
		* @param poi
				le poi a verifier
		@return afin de recuperer eventuellement l'id
		*/
		private RichPoi getPoiIfExists(RichPoi poi) {
			// Only the first row with both ids equal is returned; a POI with the same POI_ID under
			// another PRODUCT_ID counts as a different record.
			RichPoi storedPoi = null;
			if (poi != null) {
				synchronized (lock) {
					String where =
					PoiDB.FIELD_POI_ID + " = ? AND "
					+ PoiDB.FIELD_PRODUCT_ID + " = ?";
					String[] whereArgs =
					new String[]{poi.getPoiId(), poi.getProductId()};
					Cursor cursor = _db.query(
					PoiDB.TABLE,
					null,
					where,
					whereArgs,
					null,
					null,
					null);
	
					if (cursor != null && !cursor.isAfterLast()) {
						cursor.moveToFirst();
						storedPoi = createPoi(cursor);
					}
					cursor.close();
				}
			}
	
			return storedPoi;
		}
	
		/**
		 * Stamps a new LAST_UPDATE_DATE, rewrites the whole row by id and returns true only when a
		 * row changed; null returns false.
		 */
		public boolean updateLastUpdateDate(RichPoi poi) {
			int nb_rows = 0;
			if (poi != null) {
				poi.setLastUpdateDate();
				synchronized (lock) {
					nb_rows = _db.update(TABLE, poi.getContentValues(), FIELD_ID
							+ " = ?",
							new String[]
									{String.valueOf(poi.getId())});
					Log.d(TAG, nb_rows + " rows POI updated !");
				}
			}
	
			return (nb_rows > 0);
		}
	
		/** Verifie la taille de la base et purge les POI les moins recemment utilises **/
		private void checkPoisDatabaseSize() {			
			// Check number of POIs
			synchronized (lock) {
				// Rows come back oldest LAST_USED_DATE first, so the rows read first below are the
				// least recently used.
				Cursor c = _db.query(TABLE, new String[] { FIELD_ID }, null, null, null, null, FIELD_LAST_USED_DATE+" ASC");
				
				// Too much POIs, purge NUMBER_OF_POI_TO_DELETE of them
				if (c.getCount() > MAX_POI_NUMBER) {
					final int COL_ID = c.getColumnIndexOrThrow(PoiDB.FIELD_ID);
					// The loop index only counts 50 passes, from 450 up to 499. Each moveToNext
					// advances from the start of the cursor, so the 50 least recently used rows
					// are deleted: with 501 rows, 451 remain.
					for (int i=(MAX_POI_NUMBER - NUMBER_OF_POI_TO_DELETE); i < MAX_POI_NUMBER; i++) {
						if (c.moveToNext()) {
							// Delete old POI
							long id = c.getLong(COL_ID);
							// this.delete takes the lock already held here, which Java's reentrant
							// monitors allow.
							this.delete(id);
						}
					}
				}
				
				c.close();
			}
		}
	
		/**
		 * Copies a cached POI into in_poi when one with the same POI_ID and PRODUCT_ID was updated
		 * within MAX_ACCEPTED_UPDATE_TIME_INTERVAL and returns true; a missing id, a missing row
		 * or a stale row returns false and leaves in_poi as it was.
		 */
		public boolean updatePoiWithCachedData(RichPoi in_poi) {
			if(in_poi != null && in_poi.getProductId() != null && in_poi.getPoiId() != null) {
				RichPoi storedPoi = getPoiIfExists(in_poi);
				if(storedPoi != null) {
					// Example: a row updated three days ago expires two days from now, which is
					// later than the current time, so it is used; one updated six days ago expired
					// a day ago and is not used.
					long lc_expirationDate = storedPoi.getLastUpdateDate() + MAX_ACCEPTED_UPDATE_TIME_INTERVAL;
					if(lc_expirationDate >= System.currentTimeMillis()) {
						in_poi.set(storedPoi);
						return true;
					}
				}
			}
			
			return false;
		}
	}
}
