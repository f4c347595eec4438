package net.sqlcipher.database;

/**
 * Stand-in for SQLCipher's compiled statement (net.zetetic:android-database-sqlcipher), whose native
 * library loads only on a device: the type that com.squareup.sqldelight.SqlDelightCompiledStatement
 * holds. Nothing in the build compiles or runs one, so it has no members.
 */
public class SQLiteStatement {
}
