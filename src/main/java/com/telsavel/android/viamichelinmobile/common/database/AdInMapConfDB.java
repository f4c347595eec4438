/*
 * Stores ad-in-map configuration rows in one SQLite table, turning AdInMapConf objects into
 * inserts and turning cursor rows back into objects. save first looks for a row with the same
 * database, type, provider and language, and inserts only when none is found. getConfs and
 * getConfsByLanguage both build their lists through createConfs, which calls createAdInMap once
 * per row. Every database access runs inside the static lock, which all instances share. The
 * SQLiteDatabase comes from the caller and is never opened or closed here.
 */
package com.telsavel.android.viamichelinmobile.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garvetor.android.utils.MLog;
import com.telsavel.android.viamichelinmobile.poi.models.AdInMapConf;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdInMapConfDB {

    private static final String TAG = "AdInMapConfDB";

    public static final String TABLE = "ADINMAP";

    public static final String FIELD_ID = "_id";

    public static final String FIELD_LANGUAGE = "LANGUAGE";

    public static final String FIELD_ICON_URL = "ICON_URL";

    public static final String FIELD_TYPE = "TYPE";

    public static final String FIELD_DATABASE = "DATABASE";

    public static final String FIELD_PROVIDER = "PROVIDER";

    public static final String FIELD_BAR_TITLE = "BAR_TITLE";

    public static final String FIELD_GROUP_TITLE = "GROUP_TITLE";

    /**
     * SQLite fills the INTEGER PRIMARY KEY _id on insert; nothing in the schema makes the four
     * lookup columns unique, so only the check in save keeps duplicates out.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE + " ("
            + FIELD_ID + " INTEGER PRIMARY KEY, "
            + FIELD_LANGUAGE + " TEXT, "
            + FIELD_ICON_URL + " TEXT, "
            + FIELD_TYPE + " TEXT, "
            + FIELD_DATABASE + " TEXT, "
            + FIELD_PROVIDER + " TEXT, "
            + FIELD_BAR_TITLE + " TEXT, "
            + FIELD_GROUP_TITLE + " TEXT"
            + ")";

    /**
     * Static, so calls made through different AdInMapConfDB instances on the same table wait on
     * one another.
     */
    public final static Object lock = new Object();

    private SQLiteDatabase _db = null;

    public AdInMapConfDB(SQLiteDatabase db) {
        _db = db;
    }

    /**
     * Returns false when a matching row already exists, in which case nothing is inserted and the
     * id is left unchanged. It also returns false when insert reports -1, and that -1 is still
     * stored as the object's id.
     */
    public boolean save(AdInMapConf pAdInMapConf) {
        boolean result = false;
        if (getAdInMapIfExists(pAdInMapConf) == null) {
            synchronized (lock) {
                long id = _db.insert(TABLE, null, pAdInMapConf.getContentValues());
                pAdInMapConf.setId(id);
                result = id >= 0;
                Log.d(TAG, TABLE + " saved : " + id);
            }
        }
        return result;
    }

    /**
     * Matches only on database, type, provider and language, so rows that differ just in icon URL
     * or titles count as the same entry; null input or no match gives null.
     */
    private AdInMapConf getAdInMapIfExists(AdInMapConf pAdInMapConf) {
        AdInMapConf adInMapConf = null;
        if (pAdInMapConf != null) {
            synchronized (lock) {
                String where = FIELD_DATABASE + " = ? AND " + FIELD_TYPE + " = ? AND " + FIELD_PROVIDER + " = ? AND " + FIELD_LANGUAGE + " = ?";
                String[] args = {pAdInMapConf.getDatabase(), pAdInMapConf.getType(), pAdInMapConf.getProvider(), pAdInMapConf.getLanguage()};
                final Cursor cursor = _db.query(TABLE, null, where, args, null, null, null);
                if (cursor != null) {
                    // Reads a row only when the query found one; if several rows match, only the
                    // first is turned into an object.
                    if (!cursor.isAfterLast()) {
                        cursor.moveToFirst();
                        adInMapConf = createAdInMap(cursor);
                    }
                    cursor.close();
                }
            }
        }
        return adInMapConf;
    }

    /**
     * Reads the row at the cursor's current position, so the caller must have positioned it first.
     * getColumnIndexOrThrow fails with IllegalArgumentException if a column is missing. The _id
     * column is not copied into the result.
     */
    public AdInMapConf createAdInMap(Cursor pCursor) {
        AdInMapConf adInMapConf = null;
        final int COL_ICON_URL = pCursor.getColumnIndexOrThrow(FIELD_ICON_URL);
        final int COL_DATABASE = pCursor.getColumnIndexOrThrow(FIELD_DATABASE);
        final int COL_BAR_TITLE = pCursor.getColumnIndexOrThrow(FIELD_BAR_TITLE);
        final int COL_GROUP_TITLE = pCursor.getColumnIndexOrThrow(FIELD_GROUP_TITLE);
        final int COL_TYPE = pCursor.getColumnIndexOrThrow(FIELD_TYPE);
        final int COL_PROVIDER = pCursor.getColumnIndexOrThrow(FIELD_PROVIDER);
        final int COL_LANGUAGE = pCursor.getColumnIndexOrThrow(FIELD_LANGUAGE);
        if (!pCursor.isAfterLast()) {
            adInMapConf = new AdInMapConf();
            adInMapConf.setDatabase(pCursor.getString(COL_DATABASE));
            adInMapConf.setIconUrl(pCursor.getString(COL_ICON_URL));
            adInMapConf.setProvider(pCursor.getString(COL_PROVIDER));
            adInMapConf.setType(pCursor.getString(COL_TYPE));
            // BAR_TITLE is exposed as the POI description and GROUP_TITLE as the POI group
            // description.
            adInMapConf.setPoiDescription(pCursor.getString(COL_BAR_TITLE));
            adInMapConf.setPoiGroupDescription(pCursor.getString(COL_GROUP_TITLE));
            adInMapConf.setLanguage(pCursor.getString(COL_LANGUAGE));
        }
        return adInMapConf;
    }

    /**
     * Returns an empty list, never null, when the table has no rows.
     */
    public List<AdInMapConf> getConfs() {
        synchronized (lock) {
            final Cursor cursor = _db.query(TABLE, null, null, null, null, null, null);
            List<AdInMapConf> confs = createConfs(cursor);
            cursor.close();

            return confs;
        }
    }

    private List<AdInMapConf> createConfs(Cursor pCursor) {
        List<AdInMapConf> confs = new ArrayList<AdInMapConf>();
        // A fresh cursor starts before the first row, so moveToNext visits every row exactly once,
        // including the first.
        while (pCursor.moveToNext()) {
            confs.add(createAdInMap(pCursor));
        }
        return confs;
    }

    /**
     * Filters on the default locale's language code, for example "fr" under a French locale.
     * Returns null in the null-language branch and an empty list when no row matches.
     */
    public List<AdInMapConf> getConfsByLanguage() {
        List<AdInMapConf> confs = null;
        String language = Locale.getDefault().getLanguage();
        if (language == null) {
            MLog.d(TAG, "Locale Language cannot be null");
        } else {
            synchronized (lock) {
                String where = FIELD_LANGUAGE + " = ?";
                String args[] = {language};
                final Cursor cursor = _db.query(TABLE, null, where, args, null, null, null);
                confs = createConfs(cursor);
                cursor.close();
            }
        }
        return confs;
    }

    public boolean delete(AdInMapConf pAdInMapConf) {
        return delete(pAdInMapConf.getId());
    }

    /**
     * Negative ids, such as the -1 that a failed save stores, are skipped and give false; true
     * means at least one row was removed.
     */
    public boolean delete(long pId) {
        boolean result = false;
        if (pId >= 0) {
            synchronized (lock) {
                String where = FIELD_ID + " = ?";
                String args[] = {String.valueOf(pId)};
                int rows = _db.delete(TABLE, where, args);
                result = rows > 0;
            }
        }
        return result;
    }

    /**
     * A null where clause deletes every row; the result is true only when the count reported by
     * delete is above zero.
     */
    public boolean deleteAll() {
        synchronized (lock) {
            int rows = _db.delete(TABLE, null, null);
            return rows > 0;
        }
    }

}
