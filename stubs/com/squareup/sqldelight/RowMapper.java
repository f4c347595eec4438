// Stand-in for SQLDelight 0.x's RowMapper (com.squareup.sqldelight:runtime 0.x): the build holds the 1.x runtime,
// which has no such type, and the 0.x runtime's classes share its package. The userinfos' 0.x models map their rows
// through it.
package com.squareup.sqldelight;

import android.database.Cursor;

/**
 * Maps the cursor's current row to a model.
 */
public interface RowMapper<T> {
    T map(Cursor cursor);
}
