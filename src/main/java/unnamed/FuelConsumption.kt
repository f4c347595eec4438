/*
 * Holds three consumption values and converts them to and from a list ordered city, road, highway.
 */
package unnamed

data class FuelConsumption(
    /**
     * City consumption.
     */
    val city: Double,
    /**
     * Country road consumption.
     */
    val road: Double,
    /**
     * Motorway consumption.
     */
    val highway: Double
) {
    fun toList(): List<Any?> = listOf(city, road, highway)

    companion object {
        // A shorter list or non-Double entries make fromList throw.
        @Suppress("UNCHECKED_CAST")
            fun fromList(list: List<Any?>) = FuelConsumption(
            city = list[0] as Double,
            road = list[1] as Double,
            highway = list[2] as Double
        )
    }
}
