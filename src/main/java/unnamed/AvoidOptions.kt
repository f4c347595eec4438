package unnamed

/**
 * Raw values are looked up by ofRaw, so each must stay unique and unchanged.
 */
enum class AvoidOptions(val raw: Int) {
    /**
     * Toll roads.
     */
    TOLL(0),
    /**
     * Motorways.
     */
    MOTORWAYS(1),
    /**
     * Ferries.
     */
    FERRIES(2),
    /**
     * Unpaved roads.
     */
    UNPAVEDROADS(3),
    /**
     * Border crossings.
     */
    BORDERCROSSING(4),
    /**
     * Toll vignettes.
     */
    TOLLVIGNETTES(5),
    /**
     * Motorways and border crossings.
     */
    MOTORWAYSANDBORDERCROSSING(6),
    /**
     * Toll roads and toll vignettes.
     */
    TOLLANDVIGNETTE(7),
    /**
     * Low emission zones.
     */
    LOWEMISSIONZONE(8);

    companion object {
        /**
         * Returns null when no constant has this raw value; values() copies the array on every
         * call.
         */
        fun ofRaw(raw: Int) = values().firstOrNull { it.raw == raw }
    }
}
