/*
 * Read-only contract for a Long day minimum and an Int change threshold.
 */
package com.lorveria.metadata.remoteParams.contracts

interface ConfigChannelSettings {
    val minDays: Long
    val significantChange: Int
}
