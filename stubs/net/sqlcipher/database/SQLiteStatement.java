/*
 * Stand-in for SQLCipher's compiled statement (net.zetetic:android-database-sqlcipher), whose native
 * library loads only on a device: the type that com.squareup.sqldelight.SqlDelightCompiledStatement
 * holds, over the platform's statement that SQLiteDatabase.compileStatement compiles. Only the binds
 * that the userinfos' 0.x models call.
 */
package net.sqlcipher.database;

import androidx.sqlite.db.SupportSQLiteStatement;

public class SQLiteStatement {

    private final SupportSQLiteStatement statement;

    SQLiteStatement(SupportSQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    public void bindNull(int index) {
        statement.bindNull(index);
    }
}
