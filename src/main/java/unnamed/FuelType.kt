/*
 * Maps integer codes to fuel types; ofRaw returns null for unknown codes.
 */
package unnamed

enum class FuelType(val raw: Int) {
    GASOLINE(0),
    GPL(1),
    GASOIL(2),
    ELECTRIC(3),
    E85(4),
    CNG(5),
    H2(6);

    companion object {
        fun ofRaw(raw: Int) = values().firstOrNull { it.raw == raw }
    }
}
