/*
 * Decides whether a rating dialog is due, using three values kept in the "app_rating_pref" shared
 * preferences: the range in days, the time of the latest store in seconds, and a limit time. The
 * constructor calls store, so each new instance overwrites the latest time. The range and limit
 * keep their first nonzero values. isRatingDialogNeeded compares the stored time with the limit;
 * both read back as 0 until written.
 */
package com.telsavel.android.viamichelinmobile.trash;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

public class RatingsUtils {

	private static final String TIMESTAMP_LIMIT = "TIMESTAMP_LIMIT";
	private static final String NAME_SHARED_PREF = "app_rating_pref";
	private static final String RATING_RANGE = "RATING_RANGE_IN_DAYS";
	private static final String CURRENT_TIMESTAMP = "CURRENT_TIMESTAMP";

	/**
	 * Range in days; getRatingRangeInMilliSeconds uses this in-memory value, not the stored one.
	 */
	private int ratingRange;
	private Context context;

	public RatingsUtils(Context context, int ratingRange) {
		super();
		this.context = context;
		this.ratingRange = ratingRange;
		this.store();
	}

	public void store(){
		storeRatingRange();
		storeCurrentTimestamp();
		storeTimestampLimit();
	}

	// Only stored once, the first value is kept
	public void storeRatingRange(){
		// A stored 0 and a missing key look the same, because getInt defaults to 0.
		if(loadRatingRange()== 0) {
			SharedPreferences notationPrefs = context.getSharedPreferences(NAME_SHARED_PREF, 0);
			notationPrefs.edit().putInt(RATING_RANGE, ratingRange).commit();
		}
	}

	public void storeCurrentTimestamp(){
		SharedPreferences notationPrefs = context.getSharedPreferences(NAME_SHARED_PREF, 0);
		// Overwritten on every store call, so it tracks the most recent instance creation.
		notationPrefs.edit().putLong(CURRENT_TIMESTAMP, getCurrentTimestamp()).commit();
	}

	public void storeTimestampLimit(){

		// Written only while absent. For example, first stored at 1,000,000 s with a 7-day range,
		// the limit is 1,000,000 + 604,800,000 = 605,800,000.
		if(loadTimestampLimit()==0)
		{
			long timestampLimit = getCurrentTimestamp() + getRatingRangeInMilliSeconds() ;
			SharedPreferences notationPrefs = context.getSharedPreferences(NAME_SHARED_PREF, 0);
			notationPrefs.edit().putLong(TIMESTAMP_LIMIT, timestampLimit).commit();
		}
	}

	public int loadRatingRange(){
		SharedPreferences savedSession = context.getSharedPreferences(NAME_SHARED_PREF, 0);
		return savedSession.getInt(RATING_RANGE, 0);
	}

	public long getCurrentTimestamp(){
		// Seconds since the epoch, unlike the millisecond range added to it.
		return System.currentTimeMillis() / 1000L;
	}

	public long loadTimestampLimit(){
		SharedPreferences savedSession = context.getSharedPreferences(NAME_SHARED_PREF, 0);
		return savedSession.getLong(TIMESTAMP_LIMIT, 0);
	}

	public long getRatingRangeInMilliSeconds(){

		// For example, 7 days converts to 604,800,000.
		return  TimeUnit.MILLISECONDS.convert(ratingRange, TimeUnit.DAYS);
	}

	public boolean isRatingDialogNeeded(){

		long timestamp = loadTimestamp();

		long timestamp_limit = loadTimestampLimit();

		// False until both the timestamp and the limit have been stored. The limit is the first
		// store time in seconds plus the range in milliseconds, so the range has passed once the
		// gap is no more than the range in milliseconds less that in seconds.
		return (timestamp!=0) && (timestamp_limit!=0) && ((timestamp_limit - timestamp) <= getRatingRangeInMilliSeconds() - TimeUnit.SECONDS.convert(ratingRange, TimeUnit.DAYS));
	}

	public long loadTimestamp(){
		SharedPreferences savedSession = context.getSharedPreferences(NAME_SHARED_PREF, 0);
		return savedSession.getLong(CURRENT_TIMESTAMP, 0);
	}

	private boolean resetStoredDataIfRequired(){
		boolean needsUpdate = false;

		long timestamp = loadTimestamp();

		long timestamp_limit = loadTimestampLimit();

		if((timestamp!=0) && (timestamp_limit!=0)) {
			// A stored time past the limit calls resetStoredTimestamp and returns true.
			if ((timestamp_limit - timestamp) < 0) {
				resetStoredTimestamp();
				needsUpdate = true;
			}
		}

		return needsUpdate;
	}

	private void resetStoredTimestamp() {
		SharedPreferences notationPrefs = context.getSharedPreferences(NAME_SHARED_PREF, 0);
		notationPrefs.edit().clear();
	}

}
