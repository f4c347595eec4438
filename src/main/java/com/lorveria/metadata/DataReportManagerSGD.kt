/*
 * Maps each of the three report event kinds to the lowercase name that string() returns.
 */
package com.lorveria.metadata

class DataReportManagerSGD {
    enum class ReportEventType {
        LOCS, VISITS, TRACES;

        fun string(): String {
            return when (this) {
                LOCS -> "locations"
                VISITS -> "visits"
                TRACES -> "traces"
            }
        }
    }
}
