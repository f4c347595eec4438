package unnamed

enum class Motorization(val raw: Int) {
    /**
     * Internal combustion engine.
     */
    FUEL(0),
    /**
     * Electric motor.
     */
    ELECTRIC(1),
    /**
     * Fuel cell.
     */
    FUELCELL(2),
    /**
     * Mix of ICE and electric motors.
     */
    HYBRID(3);

    companion object {
        /**
         * Returns null for raw values outside 0 to 3, for example 4.
         */
        fun ofRaw(raw: Int) = values().firstOrNull { it.raw == raw }
    }
}
