/*
 * Stores search history in one SQLite table, where each row holds a history type, a location or
 * itinerary serialized as JSON text, an itinerary hash and a timestamp in seconds. Reads query the
 * table newest first and turn each cursor row into a History through createHistory, and the newest
 * itinerary row feeds the itinerary options, the location list and the last-itinerary time. save
 * looks for a row with the same location or itinerary hash and refreshes its timestamp, or else
 * inserts, first dropping the oldest row once the count passes History.HISTORY_LIMIT. Most reads
 * and writes hold the static lock.
 */
package com.telsavel.android.viamichelinmobile.common.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.garvetor.search.business.GeocodedLocation;
import com.garvetor.search.business.MTPLocation;
import com.garvetor.search.enums.GeocodedLocationType;
import com.telsavel.android.libmymichelinaccount.AddressManager.MMA_GeocodingManager;
import com.telsavel.android.viamichelinmobile.common.LocationUtils;
import com.telsavel.android.viamichelinmobile.common.database.models.History;
import com.telsavel.android.viamichelinmobile.common.database.models.HistoryType;
import com.telsavel.android.viamichelinmobile.common.database.models.ItiElements;
import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions;
import com.telsavel.android.viamichelinmobile.model.FuelMatrix;
import com.telsavel.android.viamichelinmobile.state.FuelConsumptionNG;

import java.util.ArrayList;
import java.util.List;

public class HistoryDB {
	
	public static final String TABLE = "HISTORY";
	public static final String FIELD_ID = BaseColumns._ID;
	public static final String FIELD_HISTORY_TYPE = "HISTORY_TYPE";
	public static final String FIELD_MTP_LOCATION = "MTP_LOCATION";
	public static final String FIELD_REQUEST_OPTION = "REQUEST_OPTION";
	public static final String FIELD_CONCAT_DATA_MD5 = "CONCAT_DATA";
	public static final String FIELD_TIMESTAMP = "TIMESTAMP";

	public static final String CREATE_TABLE = "CREATE TABLE " +
												TABLE + " (" +
												FIELD_ID + " INTEGER PRIMARY KEY, " +
												FIELD_HISTORY_TYPE + " INTEGER, " + 
												FIELD_MTP_LOCATION + " TEXT, " +
												FIELD_REQUEST_OPTION + " TEXT, " +
												FIELD_CONCAT_DATA_MD5 + " TEXT, " +
												FIELD_TIMESTAMP + " INTEGER" +
												")";

	private SQLiteDatabase db;

	/**
	 * Static, so every HistoryDB instance shares this one monitor. Java monitors are reentrant, so
	 * insert can call countHistories, which locks again through getHistories, without blocking
	 * itself.
	 */
	public static final Object lock = new Object();

	public HistoryDB(SQLiteDatabase db) {
		this.db = db;
	}
	

	/**
	 * Starts from the defaults that ItineraryOptions builds from the context and, when an
	 * itinerary row exists, copies each of its settings over them; with no itinerary in the
	 * history the defaults come back unchanged.
	 */
	public ItineraryOptions getLastItiOptions(Context context) {

		ItineraryOptions iOptions = new ItineraryOptions(context);

		History lastHistory = getItineraryLastHistory();		
		if (lastHistory != null) {

			ItiElements iElements = lastHistory.getItiElements();
			iOptions.setItineraryType(iElements.getTypeItinerary());
			iOptions.setVehicleType(iElements.getVehicleType());
			iOptions.setCarCategory(iElements.getCarCategory());
			iOptions.setFuelType(iElements.getFuelType());

			iOptions.setCarFuelCost(iElements.getCarFuelCost());
			iOptions.setMotoFuelCost(iElements.getMotoFuelCost());

			// The user's own city, road and highway figures are used only when the itinerary was
			// made with a user vehicle; otherwise consumption is looked up in FuelMatrix by
			// vehicle type, car category and fuel type.
			if (iElements.getHasUserVehicle()) {
				FuelConsumptionNG consump = new FuelConsumptionNG(iElements
						.getConsumptionCity(), iElements
						.getConsumptionRoad(), iElements
						.getConsumptionHighway());

				iOptions.setFuelConsumption(consump);
			} else {
				FuelMatrix fMatrix = new FuelMatrix();
				iOptions.setFuelConsumption(fMatrix.getFuelConsumption(
						iElements.getVehicleType(), iElements
								.getCarCategory(), iElements.getFuelType()));
			}
			iOptions.setCurrency(iElements.getCurrency());
			iOptions.setCapacity(iElements.getCapacity());
			iOptions.setDistanceUnit(iElements.getDistanceUnit());

			iOptions.setAvoidMotorways(iElements.isAvoidMotorways());
			iOptions.setAvoidTolls(iElements.isAvoidTolls());
			iOptions.setAvoidCongestionChargeZones(iElements
					.isAvoidCongestionChargeZones());
			iOptions.setAvoidOffroadConnections(iElements
					.isAvoidOffroadConnections());
			iOptions.setAllBorderCrossings(iElements.isAllowBorderCrossings());

			iOptions.setCarCaravan(iElements.isWithCaravan());
			iOptions.setUseTrafficInCost(iElements.isUseTrafficInCost());
			
			iOptions.setHasUserVehicle(iElements.getHasUserVehicle());

		}
		return iOptions;
	}
	
	/**
	 * The last itinerary's departure, steps and destination, in that order; empty without an
	 * itinerary in the history.
	 */
	public List<MTPLocation> getLastItiHistoryLocations() {
		final List<GeocodedLocation> locations = new ArrayList<>();
		History lastHistory = getItineraryLastHistory();
		if (lastHistory != null) {
			ItiElements iElements = lastHistory.getItiElements();
			locations.add(iElements.getStartLocation());
			if (iElements.getStepLocations() != null) {
				locations.addAll(iElements.getStepLocations());
			}
			locations.add(iElements.getEndLocation());
		}
		return MMA_GeocodingManager.toMTPLocations(locations);
	}

	public long getLastItineraryTimestampMillis() {		
		History history = getItineraryLastHistory();
		if(history != null) {
			// Stored seconds become milliseconds, and the 1000L literal makes the product a long,
			// so 1,700,000,000 s gives 1,700,000,000,000 ms without int overflow; -1 means there
			// is no itinerary.
			return history.getTimestamp() * 1000L;
		}
		return -1;
	}
	
	/**
	 * Sorting by timestamp descending and reading only the first row gives the newest itinerary,
	 * or null when there is none; the cursor is closed before returning.
	 */
	private History getItineraryLastHistory() {
		final String[] filter = { String.valueOf(HistoryType.TYPE_ITINERARY.getType()) };
		final String[] columns = {FIELD_ID, FIELD_HISTORY_TYPE, FIELD_MTP_LOCATION, FIELD_REQUEST_OPTION, FIELD_TIMESTAMP};
		final String selection = FIELD_HISTORY_TYPE + " = ?";
		
		Cursor c = db.query(TABLE, 
				columns, 
				selection, 
				filter, null, null, FIELD_TIMESTAMP + " DESC");
		
		History tmpHistory = null;

		if(c.moveToFirst()) {
			tmpHistory = createHistory(c);
		}
		
		c.close();
		
		return tmpHistory;
	}

	/**
	 * Reads only the cursor's current row and neither moves nor closes it, so the caller owns the
	 * cursor. Columns are looked up by name, so the query's column order does not matter; the
	 * result is null if a column is missing or the cursor is past the last row.
	 */
	public History createHistory(Cursor c) {
		
		History tmpHistory = null;
		
		// Column index
		int colIndexId = 0;
		int colIndexHistoryType = 0;
		int colIndexMtpLocation = 0;
		int colIndexItiOptions = 0;		
		int colIndexTimestamp = 0;		
		
        try {
            colIndexId = c.getColumnIndexOrThrow(FIELD_ID);
            colIndexHistoryType = c.getColumnIndexOrThrow(FIELD_HISTORY_TYPE);
            colIndexMtpLocation = c.getColumnIndexOrThrow(FIELD_MTP_LOCATION);
            colIndexItiOptions = c.getColumnIndexOrThrow(FIELD_REQUEST_OPTION);
            colIndexTimestamp = c.getColumnIndexOrThrow(FIELD_TIMESTAMP);
        } catch (IllegalArgumentException iaex) {
            // Missing column. Exception should never be thrown.
            return tmpHistory; // will be null
        }

        if (!c.isAfterLast()) {
    		tmpHistory = new History();
    		
			tmpHistory.setId(c.getLong(colIndexId));
			tmpHistory.setHistoryType(HistoryType.fromId(c.getInt(colIndexHistoryType)));
			tmpHistory.setLocation(History.deserializeLocationFromJson(c.getString(colIndexMtpLocation)));
			tmpHistory.setItiElements(History.deserializeItiElementsFromJson(c.getString(colIndexItiOptions)));
			tmpHistory.setTimestamp(c.getInt(colIndexTimestamp));
        }
		
		return tmpHistory;
	}
	
	
	/**
	 * HistoryType.ALL leaves selection and arguments null, so every row is returned, newest first.
	 */
	public List<History> getHistoriesByType(HistoryType type) {
		synchronized (lock) {
			final String[] columns = {FIELD_ID, FIELD_HISTORY_TYPE, FIELD_MTP_LOCATION, FIELD_REQUEST_OPTION, FIELD_TIMESTAMP};
			
			String selection = null;
			String[] filter = null;
			
			if (type != HistoryType.ALL) {
				filter= new String[] { String.valueOf(type.getType()) };
				selection = FIELD_HISTORY_TYPE + " = ?";
			}
			
			Cursor c = db.query(TABLE, columns, selection, filter, null, null, FIELD_TIMESTAMP + " DESC");
	
			List<History> histories = createHistories(c);
	
			c.close();
			
			return histories;
		}
	}
	
	private List<History> createHistories(Cursor c) {
		List<History> histories = new ArrayList<History>();

		// A fresh cursor starts before the first row, so the first moveToNext lands on row one and
		// the loop visits each row once; an entry may be null when createHistory cannot find a
		// column.
		while (c.moveToNext()) {			
			histories.add(createHistory(c));
		}
		
		return histories;
	}

	/**
	 * Because histories arrive newest first, a location found in several histories is kept once,
	 * at the place of its newest appearance. Type 0 adds its single location, type 1 adds the
	 * start, then the end, then the steps, and any other type value adds nothing.
	 */
	public List<GeocodedLocation> getOnlyDistinctHistoryLocations() {
		List<GeocodedLocation> locations = new ArrayList<GeocodedLocation>();
		
		List<History> tmpHistory = getHistories();
		if(tmpHistory != null) {
			for(History h : tmpHistory) {
				if(h != null) {
					switch(h.getHistoryType().getType()) {
					case 0 :
						addLocation(locations, h.getLocation());
						break;
					case 1 :
						if(h.getItiElements() != null) {
							addLocation(locations, h.getItiElements().getStartLocation());
							addLocation(locations, h.getItiElements().getEndLocation());
							addLocation(locations, h.getItiElements().getStepLocations());
						}
						break;
						
					}
				}
			}
		}
		
		return locations;
	}
	
	public List<History> getHistories() {
		synchronized (lock) {
			final String[] columns = {FIELD_ID, FIELD_HISTORY_TYPE, FIELD_MTP_LOCATION, FIELD_REQUEST_OPTION, FIELD_TIMESTAMP};
			
			Cursor c = db.query(TABLE, columns, null, null, null, null,	FIELD_TIMESTAMP + " DESC");
	
			List<History> histories = createHistories(c);
	
			c.close();
	
			return histories;
		}
	}
		
	private void addLocation(List<GeocodedLocation> locations, GeocodedLocation location) {
		// Entries of type current position are never collected, and duplicates are judged by
		// LocationUtils.isAlreadyInList.
		if (location != null && location.getLocationType() != GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION) {
			if (!LocationUtils.isAlreadyInList(locations, location)) {
				locations.add(location);
			}
		}
	}

	private void addLocation(List<GeocodedLocation> locations, List<GeocodedLocation> locationsToAdd) {		
		if(locationsToAdd != null && locationsToAdd.size() > 0) {
			for (GeocodedLocation l : locationsToAdd) {
				addLocation(locations, l);
			}
		}		
	}
	
	/**
	 * Returns true only when a new row was inserted; refreshing an existing row returns false even
	 * when that update succeeds. On a match, the stored row takes the new itinerary elements
	 * before its timestamp is refreshed.
	 */
	public boolean save(History history) {		
		boolean isInsert = false;
		
		History tmpHistory = getHistoryIfExistsWithCurrentLocation(history);
		
		if(tmpHistory != null) {
			tmpHistory.setItiElements(history.getItiElements());
			updateTimestamp(tmpHistory);
		} else {
			isInsert = insert(history);
		}
		
		return isInsert;
	}
	

	private History getHistoryIfExistsWithCurrentLocation(History history) {
		History tmpHistory = null;

		if (history != null) {
			synchronized (lock) {
				final String[] columns = { FIELD_ID, FIELD_HISTORY_TYPE,
						FIELD_MTP_LOCATION, FIELD_REQUEST_OPTION, FIELD_TIMESTAMP };

				String selection = null;
				String[] filter = null;

				// A location history matches on its type plus the exact JSON text of its location;
				// without a location, the itinerary hash is compared with the CONCAT_DATA column,
				// whatever the type.
				if (history.getLocation() != null) {
					filter = new String[] {
							String.valueOf(history.getHistoryType().getType()),
							History.serializeLocationToJson(history
									.getLocation()) };

				
					selection = FIELD_HISTORY_TYPE + " = ? AND " + FIELD_MTP_LOCATION + " = ?";

				} else {
					String hash = History.getHashedItinerary(history
							.getItiElements());

					filter = new String[] { hash };

					selection = FIELD_CONCAT_DATA_MD5 + " = ?";

				}

				Cursor c = db.query(TABLE, columns, selection, filter, null,
						null, null);

				if (c != null) { // check since db.query can return null

					// On a fresh cursor isAfterLast is true only when the result is empty, so this
					// skips the read when no row matches; when several rows match, only the first
					// is used.
					if (!c.isAfterLast()) {						
						c.moveToFirst();
						tmpHistory = createHistory(c);
					}
					c.close();
				}
			}
		}

		return tmpHistory;
	}
	
	/**
	 * Sets the timestamp to the current second and writes all of the history's content values onto
	 * the row with its id. Returns true when at least one row changed, and false for null or an
	 * unknown id.
	 */
	public boolean updateTimestamp(History history) {
		int updatedRows = -1;
		boolean update =  false;
		
		if(history != null) {
			history.setTimestamp(new Long(System.currentTimeMillis() / 1000).intValue());
			updatedRows = db.update(TABLE,		
									history.getContentValues(),										  
									FIELD_ID + " = ?",
									new String[]{String.valueOf(history.getId())});
		}
		
		
		if(updatedRows > 0) {
			update = true;
		}

		
		return update;		
		
	}
		
	public boolean insert(History history) {
		synchronized (lock) {
			// Counts every type together and deletes only when the count is strictly above the
			// limit. With a limit of 50, a table of 51 rows drops its oldest and is back at 51
			// after the insert, while at 50 nothing is dropped.
			if (countHistories() > History.HISTORY_LIMIT) {
				deleteFirstRow();
			}

			history.setTimestamp(new Long(System.currentTimeMillis() / 1000)
					.intValue());

			long insertedId = db.insert(TABLE, null, history.getContentValues());
			// SQLiteDatabase.insert returns -1 when the row cannot be written, so any non-negative
			// row id means success.
			return insertedId >= 0;
		}
	}
	
	// Counts the whole history (not a specific history type)
	public long countHistories() {
		// Counts by loading and deserializing every row rather than with a COUNT query.
		List<History> tmpHistory = getHistories();
		long size = -1;
		if(tmpHistory != null) {
			size = tmpHistory.size();
		}
		
		return size;
	}
	
	public boolean deleteFirstRow() {
		synchronized (lock) {
			final String[] columns = {FIELD_ID, FIELD_HISTORY_TYPE,
				FIELD_MTP_LOCATION, FIELD_REQUEST_OPTION, FIELD_TIMESTAMP};

			// Ascending order puts the oldest timestamp first, and only that one row is deleted.
			Cursor c = db.query(TABLE, columns, null, null, null, null,	FIELD_TIMESTAMP + " ASC");

			boolean isDeleted = false;

			if (c.moveToFirst()) {
				deleteHistory(createHistory(c));
				isDeleted = true;
			}

			c.close();
			return isDeleted;
		}
	}
	
	/**
	 * Deletes by id alone, so history must not be null; returns false when no row has that id.
	 */
	public boolean deleteHistory(History history) {
		synchronized (lock) {
			boolean deleted = false;

			String[] filter = new String[] { String.valueOf(history.getId()) };

			int deletedRows = db.delete(TABLE, FIELD_ID + " = ?", filter);

			if (deletedRows > 0) {
				deleted = true;
			}

			return deleted;
		}
	}
	
	public boolean deleteAllHistories() {
		synchronized (lock) {
		
			boolean deleted = false;
			int deletedRows = db.delete(TABLE, null, null);
	
			if(deletedRows > 0) {
				deleted = true;
			}
	
			return deleted;
		}
	}
	
	// Resets negative timestamps to the current time
	public void fixNegativeTimestamp() {
		
		synchronized (lock) {
			// Each negative row gets its own update, stamped with the second at which it is
			// reached.
			for (History hH : getHistories()) {
				if(hH.getTimestamp() < 0) {
					updateTimestamp(hH);
				}
			}
		}
	}
	public void close() {
		if(db != null) {
			db.close();
		}
	}
}
