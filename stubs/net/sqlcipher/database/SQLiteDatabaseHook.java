/*
 * Stand-in for SQLCipher's hook around the keying of a database (see SQLiteDatabase here).
 */
package net.sqlcipher.database;

public interface SQLiteDatabaseHook {

    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}
