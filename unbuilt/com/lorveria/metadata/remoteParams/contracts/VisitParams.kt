package com.lorveria.metadata.remoteParams.contracts

/**
 * RemoteParams imports the VisitParams from the modules package, not this interface.
 */
interface VisitParams {
    fun getManagerDmax(): Int
    fun getManagerTmin(): Long
    fun getManagerTmax(): Long
    fun getMaxTimeBetweenLocs(): Long
    fun getMaxTimeBetweenLocsNight(): Long
    fun getMinLocationsOutside(): Float
    fun getMinAccThreshold(): Int
}
