package com.telsavel.navigation.RouteUtils

/**
 * Motorization type of a vehicle.
 */

enum class VMMotorization {
    /**
     * Reordering changes each constant's ordinal and the order of values().
     */
    FUEL, ELECTRIC, FUELCELL, HYBRID
}
