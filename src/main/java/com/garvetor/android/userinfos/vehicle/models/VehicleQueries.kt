/*
 * Declares the SQLDelight query set for the vehicle table. It reads all rows, either through a
 * custom row mapper or as Vehicle objects, deletes every row, inserts one row, and fetches the id
 * of the last inserted row.
 */
package com.garvetor.android.userinfos.vehicle.models

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface VehicleQueries : Transacter {
    fun <T : Any> select_all(mapper: (_id: Long, brand: String, model: String, year: Long, engine: String, energy_type: String, consoCity: Double?, consoRoad: Double?, consoHighway: Double?) -> T): Query<T>

    fun select_all(): Query<Vehicle>

    fun delete_all()

    fun insert_row(
        brand: String,
        model: String,
        year: Long,
        engine: String,
        energy_type: String,
        consoCity: Double?,
        consoRoad: Double?,
        consoHighway: Double?
    )

    fun selectLastInsertedRowId(): Query<Long>
}
