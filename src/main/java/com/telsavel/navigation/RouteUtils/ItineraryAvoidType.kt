/*
 * Lists the kinds of road or zone an itinerary can avoid, and maps URI parameter names onto five
 * of them.
 */
package com.telsavel.navigation.RouteUtils

enum class ItineraryAvoidType() {
    NONE,       //0
    TOLL,       //1
    MOTORWAYS,  //2
    CCZ,        //3
    OFFROAD,    //4
    BORDER_CROSSING, //5
    FERRIES,    //6
    UNPAVEDROADS, //7
    MOTORWAYS_AND_BORDER_CROSSING, //8
    TOLL_AND_VIGNETTE,            //9
    LOW_EMISSION_ZONE,            //10
    ;

    companion object {
        /**
         * Matching is exact and case-sensitive: "avoidTolls" gives TOLL, while unknown strings
         * such as "avoidFerries" fall back to NONE, so FERRIES and the other unmapped values never
         * come from here.
         */
        fun getAvoidFromUri(uriString: String): ItineraryAvoidType {
            return when (uriString) {
                "avoidTolls" -> {
                    TOLL
                }

                "avoidExpressWays" -> {
                    MOTORWAYS
                }

                "avoidORC" -> {
                    OFFROAD
                }

                "avoidCCZ" -> {
                    CCZ
                }

                "avoidBorders" -> {
                    BORDER_CROSSING
                }

                else -> NONE
            }
        }
    }

}
