/*
 * Opens one SQLCipher-encrypted SQLite database and hands out a shared SQLDelight Database over
 * it. getInstance(context) runs the constructor once, loading the native libraries, deriving the
 * password from the device ANDROID_ID and storing the helper in the companion; provideDatabase
 * returns null until then. Schema tables are created only for a new database file.
 */
package com.garvetor.android.userinfos.common

import android.content.Context
import android.provider.Settings

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

import com.garvetor.android.userinfos.Database
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.squareup.sqldelight.db.SqlDriver

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.Executors

import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteDatabaseHook
import net.sqlcipher.database.SupportFactory

class UserInfoOpenHelper private constructor(context: Context) {

    /**
     * Companion state is process-wide, so helper, db and password are shared by every caller.
     */
    companion object : SingletonHolder<UserInfoOpenHelper, Context>(::UserInfoOpenHelper) {
        private const val DATABASE_VERSION = 5
        private const val DATABASE_NAME = "UserInfos"
        private const val ALIAS_KEY = "UserInfos"
        private val TAG = UserInfoOpenHelper::class.java.name
        private var helper: SupportSQLiteOpenHelper? = null
        private var db: Database? = null
        private val secureKey = BasicAndroidKeyStore()
        /**
         * Returns secureKey.signData(android_id), creating keys first when that gives null; if no
         * call returns a value, the raw ANDROID_ID is used as the password instead.
         */
        private fun getPassword(context: Context): String? {
            // Define the Alias for encryption key
            secureKey.setAlias(ALIAS_KEY)

            val android_id = Settings.Secure.getString(context.applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            // If there is no encryption key available, create a new one
            var encryptedString: String? = null
            try {
                encryptedString = secureKey.signData(android_id)
                if (encryptedString == null) {
                    secureKey.createKeys(context)
                }
                // your secret key for db
                encryptedString = secureKey.signData(android_id)
            } catch (e: Exception) {
                e.printStackTrace()
            }


            return encryptedString ?: android_id
        }

        /**
         * A single thread runs the tasks scheduled here one at a time, in submission order.
         */
        @JvmField
        var dbAccessScheduler: Scheduler = Schedulers.from(Executors.newSingleThreadExecutor())

        private var password: String? = null
    }

    init {

        // The native SQLCipher libraries must be loaded before any encrypted database is opened.
        SQLiteDatabase.loadLibs(context)

        password = getPassword(context)

        val hook = object : SQLiteDatabaseHook {
            override fun preKey(database: SQLiteDatabase) {
                database.rawExecSQL("PRAGMA cipher_migrate")
            }

            override fun postKey(database: SQLiteDatabase) {
                database.rawExecSQL("PRAGMA cipher_migrate")
            }
        }

        val factory = SupportFactory(password?.toByteArray(), hook)

        val config = SupportSQLiteOpenHelper.Configuration.builder(context)
                .callback(object : SupportSQLiteOpenHelper.Callback(DATABASE_VERSION) {

                    // Called only on first time
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        val driver = AndroidSqliteDriver(db)
                        Database.Schema.create(driver)
                    }

                    // Version bumps run no migration, so existing tables stay as they are.
                    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
                    }
                })
                .name(DATABASE_NAME)
                .build()

        helper = factory.create(config)

    }

    /**
     * The Database is cached in the companion, so repeat calls share one driver; returns null when
     * the helper was never built.
     */
    fun provideDatabase(): Database? {

        return helper?.let { dbHelper ->
            if(db == null)
                db =  Database(AndroidSqliteDriver( dbHelper))
            db
        }
    }
}
