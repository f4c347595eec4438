package com.lorveria.metadata.remoteParams.contracts

/**
 * Implemented by LocationPreferences; applyConfig receives the map RemoteParams parsed.
 */
interface LocationParams {
    fun getLocationsArrayBufferSize(): Int
    fun getLocationUpdatesInterval(): Int
    fun getLocationMinSpeedKmH(): Int
    fun getNewLocTimeThresholdSec(): Int
    fun isEnabledConnectionType(): Boolean
    fun applyConfig(config: Map<String, Any>)

}
