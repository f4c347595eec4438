/*
 * Declares the SQLDelight database: one transacter exposing address and vehicle query objects,
 * with Schema and creation delegated to generated extensions on the class.
 */
package com.garvetor.android.userinfos

import com.garvetor.android.userinfos.favourite.models.AddressQueries
import com.garvetor.android.userinfos.userinfos.schema
import com.garvetor.android.userinfos.userinfos.newInstance
import com.garvetor.android.userinfos.vehicle.models.VehicleQueries
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver

interface Database : Transacter {
    val addressQueries: AddressQueries
    val vehicleQueries: VehicleQueries

    companion object {
        val Schema: SqlDriver.Schema
            get() = Database::class.schema
        /**
         * Lets callers write Database(driver) as if calling a constructor.
         */
        operator fun invoke(driver: SqlDriver): Database =
            Database::class.newInstance(driver)
    }
}
