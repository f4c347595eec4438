/*
 * Opens the app's SQLite database through one process-wide helper that creates the history and
 * ad-in-map configuration tables. getInstance builds the helper once and opens the database
 * writable; if that throws SQLiteException it deletes the database file and builds a fresh helper,
 * so onCreate runs on the next open. getHistoryDB and getAdInMapConfDB wrap the helper's writable
 * connection in table-specific accessors.
 */
package com.telsavel.android.viamichelinmobile.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class TelsaVelDatabase extends SQLiteOpenHelper{


	// Database information
	private static final String DB_NAME = " TelsaVelDB"; //$NON-NLS-1$
	private static final int DB_VERSION = 8;			
	
	private static TelsaVelDatabase instance;	
    
    private static final String TAG = " TelsaVelDB"; //$NON-NLS-1$
	
	TelsaVelDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}
	

	/**
	 * Synchronized, so concurrent first calls cannot build two helpers.
	 */
	public static synchronized TelsaVelDatabase getInstance(Context context) {
		if(instance == null) {
			instance = new TelsaVelDatabase(context);
				
			if(instance.isDatabaseCorrupted()) {
				context.deleteDatabase(DB_NAME);
				instance = new TelsaVelDatabase(context);
			}			
		}
		return instance;
	}
	
	private boolean isDatabaseCorrupted() {
        boolean dbCorrupted = false;
        try {
            // getWritableDatabase runs onCreate or onUpgrade when needed, so a failure in those
            // also counts as corruption here.
            SQLiteDatabase db = instance.getWritableDatabase();
            db.close();
        } catch (SQLiteException e) {
        	Log.w(TAG, e);
            dbCorrupted = true;
        }
        return dbCorrupted;
    }

	public HistoryDB getHistoryDB() throws SQLiteException {
		// Each call returns a new HistoryDB over the connection the helper keeps.
		SQLiteDatabase db = this.getWritableDatabase();
		return new HistoryDB(db);	
	}

	/**
	 * The ad-in-map configurations, over the same helper-owned connection as getHistoryDB.
	 */
	public AdInMapConfDB getAdInMapConfDB() throws SQLiteException {
		return new AdInMapConfDB(this.getWritableDatabase());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(HistoryDB.CREATE_TABLE);
		db.execSQL(AdInMapConfDB.CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading to version 8 drops LOCATION; HISTORY rows are kept unless coming from version 5 or older.
		if(oldVersion <= 5) {
			db.execSQL("DROP TABLE IF EXISTS HISTORY"); //$NON-NLS-1$
			onCreate(db);
		}
		if(newVersion == 8) {
			 db.execSQL("DROP TABLE IF EXISTS LOCATION"); //$NON-NLS-1$
		}
	}
}
