/*
 * Runs the address table's SQL through a SqlDriver: a select filtered by type, a delete by type
 * and an insert. Reads return lazy SQLDelight Query objects, which map each cursor row by column
 * position into a caller lambda or into Address. Every select query is built against the shared
 * select_by_type list, where its listeners are kept. Both writes notify that list afterwards, so
 * active observers fetch their results again. The database reference is used only to reach that
 * list through addressQueries.
 */
package com.garvetor.android.userinfos.userinfos

import com.garvetor.android.userinfos.favourite.models.Address
import com.garvetor.android.userinfos.favourite.models.AddressQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.`internal`.copyOnWriteList

internal class AddressQueriesImpl(
  private val database: DatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), AddressQueries {
  /**
   * Holds the queries whose listeners hear about writes to address; the copy-on-write list lets
   * notification iterate while listeners are added or removed.
   */
  internal val select_by_type: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Positions 0 to 8 follow the CREATE TABLE column order because the query uses SELECT *. The !!
   * asserts apply to NOT NULL columns, while zipCode, street_name_and_number and countryISOCode
   * stay nullable.
   */
  public override fun <T : Any> select_by_type(type: String, mapper: (
    _id: Long,
    type: String,
    loc_id: String,
    zipCode: String?,
    street_name_and_number: String?,
    zipcode_and_city: String,
    countryISOCode: String?,
    latitude: Double,
    longitude: Double
  ) -> T): Query<T> = Select_by_typeQuery(type) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5)!!,
      cursor.getString(6),
      cursor.getDouble(7)!!,
      cursor.getDouble(8)!!
    )
  }

  /**
   * Overload that passes the Address constructor as the mapper, so rows come back as Address
   * objects.
   */
  public override fun select_by_type(type: String): Query<Address> = select_by_type(type) {
      _id: Long, type: String, loc_id: String, zipCode: String?, street_name_and_number: String?, zipcode_and_city: String, countryISOCode: String?, latitude: Double, longitude: Double ->
    Address(
      _id,
      type,
      loc_id,
      zipCode,
      street_name_and_number,
      zipcode_and_city,
      countryISOCode,
      latitude,
      longitude
    )
  }

  public override fun delete_by_type(type: String) {
    driver.execute(785513226, """
        |DELETE FROM address
        |WHERE type = ?
        """.trimMargin(), 1) {
          bindString(1, type)
        }
    // Observers of select_by_type are notified even when the delete removed no rows, because the
    // call is unconditional.
    notifyQueries(785513226, { database.addressQueries.select_by_type })
  }

  public override fun insert_row(
    type: String,
    loc_id: String,
    zipCode: String?,
    street_name_and_number: String?,
    zipcode_and_city: String,
    countryISOCode: String?,
    latitude: Double,
    longitude: Double
  ): Unit {
    // _id is left out so the AUTOINCREMENT primary key assigns it; the eight placeholders match
    // the eight bindings in order.
    driver.execute(-1565322032, """
        |INSERT INTO address(type, loc_id, zipCode, street_name_and_number, zipcode_and_city, countryISOCode, latitude, longitude)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
          bindString(1, type)
          bindString(2, loc_id)
          bindString(3, zipCode)
          bindString(4, street_name_and_number)
          bindString(5, zipcode_and_city)
          bindString(6, countryISOCode)
          bindDouble(7, latitude)
          bindDouble(8, longitude)
        }
    notifyQueries(-1565322032, { database.addressQueries.select_by_type })
  }

  /**
   * Query bound to one type value; its SQL runs only when a result is requested, and the base
   * class keeps its listeners in select_by_type.
   */
  private inner class Select_by_typeQuery<out T : Any>(
    public val type: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(select_by_type, mapper) {
    /**
     * Runs again on every fetch, binding type to the single placeholder, so each result reflects
     * the table at that moment.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-504182437, """
        |SELECT *
        |FROM address
        |WHERE type = ?
        """.trimMargin(), 1) {
      bindString(1, type)
    }

    override fun toString(): String = "Address.sq:select_by_type"
  }
}
