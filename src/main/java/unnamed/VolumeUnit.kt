/*
 * Maps integer codes to volume units; ofRaw returns null when no entry has the code.
 */
package unnamed

enum class VolumeUnit(
    val raw: Int,
) {
    LITER(raw = 0),
    USGALLON(raw = 1),
    UKGALLON(raw = 2),
    ;

    companion object {
        fun ofRaw(raw: Int): VolumeUnit? {
            return values().firstOrNull { it.raw == raw }
        }
    }

}
