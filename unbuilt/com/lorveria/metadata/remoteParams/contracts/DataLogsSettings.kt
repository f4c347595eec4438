package com.lorveria.metadata.remoteParams.contracts

/**
 * Implemented by DataLogsPreferences; RemoteParams passes it the map from ConfigParser.parse.
 */
interface DataLogsSettings {
    fun isDataTesting(): Boolean
    fun getSnowflakeMaxSendThrottle(): Int
    fun isIpCellActive(): Boolean
    fun getTraceTimeMax(): Long
    fun getTraceMaxPauseTime(): Long
    fun isSmgEnabled(): Boolean
    fun getPepitoIntervalSeconds(): Int
    fun getPepitoRequestsPerHour(): Int
    fun getLogsRequestSendTimeInterval() : Int

    fun getLogsRequestAttemptTimeInterval() : Int

    fun isIpWifiActive(): Boolean
    fun applyConfig(config: Map<String, Any>)
}
