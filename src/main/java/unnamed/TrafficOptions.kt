/*
 * Traffic handling choices, each carrying the int code sent over the channel.
 */
package unnamed

enum class TrafficOptions(val raw: Int) {
    ALL(0),
    CLOSINGS(1),
    IGNORE(2),
    TRUEOPTION(3);

    companion object {
        /**
         * This returns null for an unmatched code such as 5, and the handlers in
         * `NavigationApi.setUp` then throw on `!!`.
         */
        fun ofRaw(raw: Int): TrafficOptions? {
            return values().firstOrNull { it.raw == raw }
        }
    }
}
