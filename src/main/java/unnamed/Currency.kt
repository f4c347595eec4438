package unnamed

/**
 * Raw codes run from 0 to 10 in declaration order; reassigning one changes what ofRaw returns.
 */
enum class Currency(val raw: Int) {
    /**
     * Euro
     */
    EUR(0),
    /**
     * Swiss Franc
     */
    CHF(1),
    /**
     * Czech Koruna
     */
    CZK(2),
    /**
     * Danish Krone
     */
    DKK(3),
    /**
     * Pound Sterling
     */
    GBP(4),
    /**
     * Hungarian Forint
     */
    HUF(5),
    /**
     * Norwegian Krone
     */
    NOK(6),
    /**
     * Polish Zloty
     */
    PLN(7),
    /**
     * Swedish Krona
     */
    SEK(8),
    /**
     * Ukrainian Hryvnia
     */
    UAH(9),
    /**
     * US Dollar
     */
    USD(10);

    companion object {
        /**
         * Unknown raw values, such as 11 or -1, give null rather than an exception.
         */
        fun ofRaw(raw: Int) = values().firstOrNull { it.raw == raw }
    }
}
