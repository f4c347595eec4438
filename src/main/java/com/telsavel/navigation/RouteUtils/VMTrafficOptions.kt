/*
 * The traffic choices that TrafficOptions.toVMTrafficOptions produces, one per source constant.
 */
package com.telsavel.navigation.RouteUtils

enum class VMTrafficOptions {
    ALL, CLOSINGS, IGNORE, TRUE
}
