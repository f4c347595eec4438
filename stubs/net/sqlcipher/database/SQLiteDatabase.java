/*
 * Stand-in for SQLCipher's SQLiteDatabase (net.zetetic:android-database-sqlcipher), whose native
 * library loads only on a device. Here the databases are the platform's plain SQLite ones (see
 * SupportFactory), so there is no library to load; only the members that the code calls.
 */
package net.sqlcipher.database;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteDatabase;

public class SQLiteDatabase {

    private final SupportSQLiteDatabase database;

    SQLiteDatabase(SupportSQLiteDatabase database) {
        this.database = database;
    }

    public static void loadLibs(Context context) {
    }

    public void rawExecSQL(String sql) {
        database.execSQL(sql);
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(database.compileStatement(sql));
    }
}
