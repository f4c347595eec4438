/*
 * Maps integer codes to car categories; ofRaw returns null for unknown codes.
 */
package unnamed

enum class CarCategory(val raw: Int) {
    HATCHBACK(0),
    COMPACT(1),
    FAMILY(2),
    SEDAN(3),
    LUXURY(4);

    companion object {
        fun ofRaw(raw: Int) = values().firstOrNull { it.raw == raw }
    }
}
