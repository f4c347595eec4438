/*
 * Holds one vehicle row as returned by select_all: its id, identity fields and three optional
 * consumption figures. The toString override prints every field on its own line inside a "Vehicle
 * [ ... ]" block.
 */
package com.garvetor.android.userinfos.vehicle.models

data class Vehicle(
    val _id: Long,
    val brand: String,
    val model: String,
    val year: Long,
    val engine: String,
    val energy_type: String,
    val consoCity: Double?,
    val consoRoad: Double?,
    val consoHighway: Double?
) {
    override fun toString(): String {
        return """
            |Vehicle [
            |  _id: $_id
            |  brand: $brand
            |  model: $model
            |  year: $year
            |  engine: $engine
            |  energy_type: $energy_type
            |  consoCity: $consoCity
            |  consoRoad: $consoRoad
            |  consoHighway: $consoHighway
            |]
            """.trimMargin()
    }
}
