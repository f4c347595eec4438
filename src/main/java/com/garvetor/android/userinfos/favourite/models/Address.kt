/*
 * Immutable model of one row of the address table with its nine columns; the nullable fields line
 * up with the columns the schema lets be NULL.
 */
package com.garvetor.android.userinfos.favourite.models

public data class Address(
  public val _id: Long,
  public val type: String,
  public val loc_id: String,
  public val zipCode: String?,
  public val street_name_and_number: String?,
  public val zipcode_and_city: String,
  public val countryISOCode: String?,
  public val latitude: Double,
  public val longitude: Double
) {
  /**
   * Replaces the data-class default with one field per line inside brackets; trimMargin removes
   * the indentation up to each leading pipe.
   */
  override fun toString(): String = """
  |Address [
  |  _id: $_id
  |  type: $type
  |  loc_id: $loc_id
  |  zipCode: $zipCode
  |  street_name_and_number: $street_name_and_number
  |  zipcode_and_city: $zipcode_and_city
  |  countryISOCode: $countryISOCode
  |  latitude: $latitude
  |  longitude: $longitude
  |]
  """.trimMargin()
}
