/*
 * Wires one SqlDriver into the address and vehicle query objects and defines the database schema.
 * Both query objects share the driver and receive this database, which the address queries use to
 * find their own listener list. Schema reports version 1 and creates both tables.
 */
package com.garvetor.android.userinfos.userinfos

import com.garvetor.android.userinfos.Database
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

internal class DatabaseImpl(
  driver: SqlDriver
) : TransacterImpl(driver), Database {
  /**
   * AddressQueriesImpl's writes read this property back to notify listeners, so it must hold that
   * same instance.
   */
  public override val addressQueries: AddressQueriesImpl = AddressQueriesImpl(this, driver)

  public override val vehicleQueries: VehicleQueriesImpl = VehicleQueriesImpl(this, driver)

  public object Schema : SqlDriver.Schema {
    public override val version: Int
      get() = 1

    // Creates the vehicle and address tables; the address column order here sets the positions
    // that the SELECT * mapper reads.
    public override fun create(driver: SqlDriver): Unit {
      driver.execute(null, """
          |CREATE TABLE vehicle (
          |    _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
          |    brand TEXT NOT NULL,
          |    model TEXT NOT NULL,
          |    year INTEGER NOT NULL,
          |    engine TEXT NOT NULL,
          |    energy_type TEXT NOT NULL,
          |    consoCity REAL,
          |    consoRoad REAL,
          |    consoHighway REAL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE address (
          |    _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
          |    type TEXT NOT NULL,
          |    loc_id TEXT NOT NULL,
          |    zipCode TEXT ,
          |    street_name_and_number TEXT,
          |    zipcode_and_city TEXT NOT NULL,
          |    countryISOCode TEXT,
          |    latitude REAL NOT NULL,
          |    longitude REAL NOT NULL
          |    )
          """.trimMargin(), 0)
    }

    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Int,
      newVersion: Int
    ): Unit {
    }
  }
}
