package com.garvetor.android.userinfos.userinfos

import com.garvetor.android.userinfos.vehicle.models.Vehicle
import com.garvetor.android.userinfos.vehicle.models.VehicleQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.`internal`.copyOnWriteList

internal class VehicleQueriesImpl(
  private val database: DatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), VehicleQueries {
  internal val select_all: MutableList<Query<*>> = copyOnWriteList()

  internal val selectLastInsertedRowId: MutableList<Query<*>> = copyOnWriteList()

  public override fun <T : Any> select_all(mapper: (
    _id: Long,
    brand: String,
    model: String,
    year: Long,
    engine: String,
    energy_type: String,
    consoCity: Double?,
    consoRoad: Double?,
    consoHighway: Double?
  ) -> T): Query<T> = Query(-1146063364, select_all, driver, "Vehicle.sq", "select_all", """
  |SELECT *
  |FROM vehicle
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getLong(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getDouble(6),
      cursor.getDouble(7),
      cursor.getDouble(8)
    )
  }

  public override fun select_all(): Query<Vehicle> = select_all { _id, brand, model, year, engine,
      energy_type, consoCity, consoRoad, consoHighway ->
    Vehicle(
      _id,
      brand,
      model,
      year,
      engine,
      energy_type,
      consoCity,
      consoRoad,
      consoHighway
    )
  }

  public override fun selectLastInsertedRowId(): Query<Long> = Query(-1371442466,
      selectLastInsertedRowId, driver, "Vehicle.sq", "selectLastInsertedRowId",
      "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  public override fun delete_all(): Unit {
    driver.execute(-1459488577, """DELETE FROM vehicle""", 0)
    notifyQueries(-1459488577, { database.vehicleQueries.select_all })
  }

  public override fun insert_row(
    brand: String,
    model: String,
    year: Long,
    engine: String,
    energy_type: String,
    consoCity: Double?,
    consoRoad: Double?,
    consoHighway: Double?
  ): Unit {
    driver.execute(1893553447, """
    |INSERT INTO vehicle(brand, model, year, engine, energy_type, consoCity, consoRoad, consoHighway)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 8) {
      bindString(1, brand)
      bindString(2, model)
      bindLong(3, year)
      bindString(4, engine)
      bindString(5, energy_type)
      bindDouble(6, consoCity)
      bindDouble(7, consoRoad)
      bindDouble(8, consoHighway)
    }
    notifyQueries(1893553447, { database.vehicleQueries.select_all })
  }
}
