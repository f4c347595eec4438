/*
 * Read-only visit settings with no applyConfig; RemoteParams uses the modules type of the same
 * name instead.
 */
package com.lorveria.metadata.remoteParams.contracts

interface VisitParams {
    val managerDmax: Int
    val managerTmin: Long
    val managerTmax: Long
    val maxTimeBetweenLocs: Long
    val maxTimeBetweenLocsNight: Long
    val minLocationsOutside: Float
    val minAccThreshold: Int
}
