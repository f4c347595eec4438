/*
 * Keeps the user's vehicle in the SQLDelight-backed user-info database, one at a time. A write
 * clears every existing row and then inserts the new one. A read returns the last row of
 * select_all, and a delete clears the table. Each public method is synchronized on the store and
 * asks the builder's open helper for the database on every call. Failures are wrapped in
 * StorageError.
 */
package com.garvetor.android.userinfos.vehicle.data.storage

import android.util.Log
import com.garvetor.android.userinfos.Database
import com.garvetor.android.userinfos.common.UserInfoDatabaseBuilder
import com.garvetor.android.userinfos.common.UserInfoOpenHelper
import com.garvetor.android.userinfos.vehicle.api.StorageError
import com.garvetor.android.userinfos.vehicle.models.Vehicle

internal class VehicleStore(private val userInfoDatabaseBuilder: UserInfoDatabaseBuilder) {

    companion object {
        private val TAG = VehicleStore::class.java.name
    }

    @Synchronized
    fun setUserVehicle(
        brand: String,
        model: String,
        year: Int,
        engine: String,
        energyType: String,
        consoCity: Double,
        consoRoad: Double,
        consoHighway: Double
    ): Long {
        try {
            Log.d("setUserVehicle", Thread.currentThread().name)
            // provideDatabase may return null; in that case nothing is written and -1 is returned
            // instead of a row id.
            val db = userInfoOpenHelper.provideDatabase()
            return if (db != null) {
                // Clearing the table before the insert leaves the new row as the only one, which
                // is the row getUserVehicle later returns.
                deleteUserVehicle()
                db.vehicleQueries.delete_all()
                db.vehicleQueries.insert_row(
                    brand,
                    model,
                    year.toLong(),
                    engine,
                    energyType,
                    consoCity,
                    consoRoad,
                    consoHighway
                )
                // Returns the id given to the row inserted just above; both steps run inside this
                // synchronized call, so no other call on this store can run between them.
                db.vehicleQueries.selectLastInsertedRowId().executeAsOne()
            } else {
                -1L
            }
        } catch (e: Exception) {
            throw StorageError(e)
        }
    }

    /**
     * Read again on each access, so every call uses whatever helper the builder holds at that
     * moment.
     */
    private val userInfoOpenHelper: UserInfoOpenHelper
        get() = userInfoDatabaseBuilder.userInfoOpenHelper

    @Synchronized
    fun getUserVehicle(): Vehicle? {
        try {
            Log.d("getUserVehicle", Thread.currentThread().name)
            // A null database reaches allVehicle and becomes an empty list. The result is
            // therefore null both when no database is available and when the table has no rows.
            return userInfoOpenHelper
                .provideDatabase()
                .allVehicle()
                .let { vehicle -> if (vehicle.isNotEmpty()) vehicle.last() else null }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, e.toString())
            throw StorageError(e)
        }
    }

    @Synchronized
    fun deleteUserVehicle() {
        Log.d("deleteUserVehicle", Thread.currentThread().name)
        try {
            // The safe calls make this do nothing when no database is provided.
            userInfoOpenHelper.provideDatabase()?.vehicleQueries?.delete_all()
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, e.toString())
            throw StorageError(e)
        }
    }

    /**
     * An extension on a nullable Database, so the missing-database case is handled here once,
     * giving an empty list instead of an error.
     */
    private fun Database?.allVehicle(): List<Vehicle> {
        return if (this != null) {
            try {
                this.vehicleQueries.select_all().executeAsList()
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(TAG, e.toString())
                throw StorageError(e)
            }
        } else {
            listOf()
        }
    }
}
