/*
 * Holds a Room database with a single entity table at schema version 2, stored as JSON text
 * through the converters. It is built lazily as one process-wide instance, and a migration carries
 * data from version 1 to version 2.
 */
package com.brasano.analytics.storage

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(entities = [Events::class], version = 2)
@TypeConverters(Converters::class)
abstract class AnalyticsDatabase : RoomDatabase() {
    abstract fun eventDao(): EventDao

    companion object{
        private var databaseInstance: AnalyticsDatabase? = null

        /**
         * The lock on the companion keeps two threads from each building an instance.
         */
        @Synchronized
        fun getDatabaseInstance(context: Context) : AnalyticsDatabase {
            if (databaseInstance == null){
                databaseInstance = Room.databaseBuilder(
                    context.applicationContext,
                    AnalyticsDatabase::class.java,
                    "analytics_database"
                ).addMigrations(object : Migration(1,2){
                    // SQLite cannot change a column's definition in place, so the table is
                    // recreated with NOT NULL columns. Rows are copied with their ids, the old
                    // table is dropped, and the new one takes its name.
                    override fun migrate(database: SupportSQLiteDatabase) {
                        database.execSQL("create table event_table_new (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, events TEXT NOT NULL)")
                        database.execSQL("INSERT INTO event_table_new (id, events) SELECT id, events from event_table")
                        database.execSQL("DROP table event_table")
                        database.execSQL("ALTER table event_table_new RENAME TO event_table")
                    }
                }).allowMainThreadQueries().build()
            }
            // Set just above inside the same lock, so it cannot be null here.
            return databaseInstance!!
        }
    }
}
