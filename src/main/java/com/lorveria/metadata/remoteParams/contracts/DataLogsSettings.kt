/*
 * Read-only view of data-logging settings plus applyConfig, which RemoteParams calls with the
 * parsed config map through its DataLogsPreferences implementation.
 */
package com.lorveria.metadata.remoteParams.contracts

interface DataLogsSettings {
    val isDataTesting: Boolean
    val snowflakeMaxSendThrottle: Int
    val isIpCellActive: Boolean
    val traceTimeMax: Long
    val traceMaxPauseTime: Long
    val isSmgEnabled: Boolean
    val pepitoIntervalSeconds: Int
    val pepitoRequestsPerHour: Int
    val logsRequestSendTimeInterval: Int

    val logsRequestAttemptTimeInterval: Int

    val isIpWifiActive: Boolean
    fun applyConfig(config: Map<String, Any>)
}
