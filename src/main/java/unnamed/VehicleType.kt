/*
 * Maps integer codes to vehicle kinds; ofRaw returns null for a code matching no entry.
 */
package unnamed

enum class VehicleType(
    val raw: Int,
) {
    CAR(raw = 0),
    MOTORCYCLE(raw = 1),
    BICYCLE(raw = 2),
    PEDESTRIAN(raw = 3),
    ;

    companion object {
        fun ofRaw(raw: Int): VehicleType? {
            return values().firstOrNull { it.raw == raw }
        }
    }

}
