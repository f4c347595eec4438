/*
 * Lists the mention kinds and ties each one to its wire string twice. @SerializedName gives the
 * string Gson uses when it reads or writes the enum directly, and raw gives the string that
 * fromString searches.
 */
package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

enum class MentionType(val raw: String) {
    @SerializedName("traffic_event")
    TRAFFIC_EVENT("traffic_event"),

    @SerializedName("deviation")
    DEVIATION("deviation"),

    @SerializedName("restricted_zone")
    RESTRICTED_ZONE("restricted_zone"),

    @SerializedName("vignette_zone")
    VIGNETTE_ZONE("vignette_zone"),

    @SerializedName("scenic_road")
    SCENIC_ROAD("scenic_road"),

    @SerializedName("touristic_road")
    TOURISTIC_ROAD("touristic_road"),

    /**
     * The wire string is plural although the constant is singular, so fromString("limitation")
     * returns null.
     */
    @SerializedName("limitations")
    LIMITATION("limitations"),

    @SerializedName("town_entry")
    TOWN_ENTRY("town_entry"),

    @SerializedName("town_exit")
    TOWN_EXIT("town_exit"),

    @SerializedName("neighbourhood")
    NEIGHBOURHOOD("neighbourhood"),

    @SerializedName("border")
    BORDER("border"),

    @SerializedName("slope")
    SLOPE("slope"),

    @SerializedName("turn")
    TURN("turn"),

    @SerializedName("turns")
    TURNS("turns"),

    @SerializedName("remarkable_speed_limit")
    REMARKABLE_SPEED_LIMIT("remarkable_speed_limit"),

    @SerializedName("dangerous_area")
    DANGEROUS_AREA("dangerous_area"),

    @SerializedName("toll_ticket")
    TOLL_TICKET("toll_ticket"),

    @SerializedName("toll_collection")
    TOLL_COLLECTION("toll_collection"),

    @SerializedName("bridge")
    BRIDGE("bridge"),

    @SerializedName("tunnel")
    TUNNEL("tunnel"),

    /**
     * The wire string keeps an underscore that the constant name drops.
     */
    @SerializedName("road_sign")
    ROADSIGN("road_sign"),

    @SerializedName("town_crossing")
    TOWN_CROSSING("town_crossing"),

    @SerializedName("motorway_or_limited_access_road")
    MOTORWAY_OR_LIMITED_ACCESS_ROAD("motorway_or_limited_access_road"),

    @SerializedName("rest_stop")
    REST_STOP("rest_stop"),

    @SerializedName("poi")
    POI("poi");


    companion object {
        /**
         * Scans all constants in order and returns the first whose raw is equal to the value, or
         * null when none matches, so callers must handle null.
         */
        fun fromString(value: String) = values().firstOrNull { it.raw == value }
    }
}
