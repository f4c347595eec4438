/*
 * Stand-in for SQLCipher's SupportSQLiteOpenHelper factory: it opens the platform's SQLite database,
 * not encrypted. The passphrase is not used, and the hook (which SQLCipher runs around the keying,
 * for its cipher pragmas) is not run, since there is no keying.
 */
package net.sqlcipher.database;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public class SupportFactory implements SupportSQLiteOpenHelper.Factory {

    public SupportFactory(byte[] passphrase, SQLiteDatabaseHook hook) {
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        return new FrameworkSQLiteOpenHelperFactory().create(configuration);
    }
}
