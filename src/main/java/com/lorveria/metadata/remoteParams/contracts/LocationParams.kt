/*
 * Read-only location settings plus applyConfig; RemoteParams exposes a LocationPreferences through
 * this type and feeds it the parsed map.
 */
package com.lorveria.metadata.remoteParams.contracts

interface LocationParams {
    val locationsArrayBufferSize: Int
    val locationUpdatesInterval: Int
    val locationMinSpeedKmH: Int
    val newLocTimeThresholdSec: Int
    val isEnabledConnectionType: Boolean
    fun applyConfig(config: Map<String, Any>)

}
