/*
 * Holds a coordinate pair that round-trips through a list: latitude at index 0, longitude at index
 * 1.
 */
package unnamed

data class VMLatLng(
    val latitude: Double,
    val longitude: Double
) {
    fun toList(): List<Any?> {
        return listOf(
            latitude,
            longitude
        )
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        fun fromList(list: List<Any?>): VMLatLng {
            // Short lists or non-Double elements throw.
            val latitude = list[0] as Double
            val longitude = list[1] as Double
            return VMLatLng(latitude, longitude)
        }
    }
}
