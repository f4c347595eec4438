/*
 * Fuel types with three keys: an integer code, a vmName and a defaultName. Each lookup compares
 * one key exactly and falls back to GASOLINE, so the right lookup matters. fromDefaultName("gpl")
 * gives GPL, but fromVmName("gpl") gives GASOLINE because GPL's vmName is "GPL".
 */
package com.telsavel.android.viamichelinmobile.state

enum class VMFuelType constructor(val value: Int, val vmName: String, val defaultName: String) {
    GASOLINE(0, "gasoline", "petrol"),
    GPL(1, "GPL", "gpl"),
    GASOIL(2, "diesel", "diesel"),
    /* fuel type for electric vehicles */
    ELECTRIC(3, "electric", "electric"),
    /* others */
    E85(4, "superethanol", "superethanol"),
    CNG(5, "cng", "cng"),
    H2(6, "hydrogen", "hydrogen");

    /**
     * Returns the code as text, so GASOIL gives "2".
     */
    override fun toString(): String {
        return value.toString() + ""
    }

    companion object {
        fun fromValue(value: Int): VMFuelType {
            for (type in values()) {
                if (type.value == value) {
                    return type
                }
            }
            return GASOLINE
        }

        fun fromVmName(name: String): VMFuelType {
            for (type in values()) {
                if (type.vmName == name) {
                    return type
                }
            }
            return GASOLINE
        }

        fun fromDefaultName(defaultName: String): VMFuelType {
            for (type in values()) {
                if (type.defaultName == defaultName) {
                    return type
                }
            }
            return GASOLINE
        }
    }
}
