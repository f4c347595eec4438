package com.garvetor.android.userinfos.favourite.models

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface AddressQueries : Transacter {
    /**
     * The mapper gets the columns in table order and lets callers build a type other than Address.
     */
    fun <T : Any> select_by_type(type: String, mapper: (_id: Long, type: String, loc_id: String, zipCode: String?, street_name_and_number: String?, zipcode_and_city: String, countryISOCode: String?, latitude: Double, longitude: Double) -> T): Query<T>

    fun select_by_type(type: String): Query<Address>

    fun delete_by_type(type: String)

    fun insert_row(
        type: String,
        loc_id: String,
        zipCode: String?,
        street_name_and_number: String?,
        zipcode_and_city: String,
        countryISOCode: String?,
        latitude: Double,
        longitude: Double
    )
}
