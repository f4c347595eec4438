package unnamed

enum class DistanceUnit(val raw: Int) {
    /**
     * Distances calculated in meters.
     */
    METER(0),
    /**
     * Distances calculated in miles.
     */
    MILE(1);

    companion object {
        /**
         * Any raw value other than 0 or 1 yields null.
         */
        fun ofRaw(raw: Int) = values().firstOrNull { it.raw == raw }
    }
}
