/*
 * Gson deserializer that turns a mention JSON object into the matching Mention subclass. It reads
 * the "type" string and maps it to a MentionType through fromString. It then passes the same
 * element to DirectionsJsonObject.fromJson with the class chosen for that type. A type string that
 * matches no constant ends the parse with a JsonParseException.
 */
package com.brasano.api.direction.models

import com.google.gson.JsonDeserializer
import com.google.gson.JsonParseException

/**
 * Typed on the base Mention, so callers get the subclass instance back as a Mention; the type and
 * context arguments are not used.
 */
internal var mentionDeserializer =
    JsonDeserializer<Mention> { jsonElement, _, _ ->
        val type: String = jsonElement.asJsonObject.get("type").asString

        // Exact, case-sensitive match on the raw strings: "limitations" gives LIMITATION, while
        // "limitation" or "Turn" gives null.
        val mentionType = MentionType.fromString(type)

        // Every MentionType constant has its own branch, so the else below is reached only for the
        // null from an unmatched string. A constant added later without a branch here would also
        // land in else.
        when (mentionType) {
            MentionType.DEVIATION -> DirectionsJsonObject.fromJson(jsonElement, DeviationMention::class.java)
            MentionType.RESTRICTED_ZONE -> DirectionsJsonObject.fromJson(jsonElement, RestrictedZoneMention::class.java)
            MentionType.VIGNETTE_ZONE -> DirectionsJsonObject.fromJson(jsonElement, VignetteZoneMention::class.java)
            MentionType.SCENIC_ROAD -> DirectionsJsonObject.fromJson(jsonElement, ScenicRoadMention::class.java)
            MentionType.TOURISTIC_ROAD -> DirectionsJsonObject.fromJson(jsonElement, TouristicRoadMention::class.java)
            MentionType.LIMITATION -> DirectionsJsonObject.fromJson(jsonElement, LimitationMention::class.java)
            MentionType.TOWN_ENTRY -> DirectionsJsonObject.fromJson(jsonElement, TownEntryMention::class.java)
            MentionType.TOWN_EXIT -> DirectionsJsonObject.fromJson(jsonElement, TownExitMention::class.java)
            MentionType.NEIGHBOURHOOD -> DirectionsJsonObject.fromJson(jsonElement, NeighbourhoodMention::class.java)
            MentionType.BORDER -> DirectionsJsonObject.fromJson(jsonElement, BorderMention::class.java)
            MentionType.SLOPE -> DirectionsJsonObject.fromJson(jsonElement, SlopeMention::class.java)
            MentionType.TURN -> DirectionsJsonObject.fromJson(jsonElement, TurnMention::class.java)
            MentionType.TURNS -> DirectionsJsonObject.fromJson(jsonElement, TurnsMention::class.java)
            MentionType.REMARKABLE_SPEED_LIMIT -> DirectionsJsonObject.fromJson(jsonElement, RemarkableSpeedLimitMention::class.java)
            MentionType.DANGEROUS_AREA -> DirectionsJsonObject.fromJson(jsonElement, DangerAreaMention::class.java)
            MentionType.TOLL_TICKET -> DirectionsJsonObject.fromJson(jsonElement, TollTicketMention::class.java)
            MentionType.TOLL_COLLECTION -> DirectionsJsonObject.fromJson(jsonElement, TollCollectionMention::class.java)
            MentionType.BRIDGE -> DirectionsJsonObject.fromJson(jsonElement, BridgeMention::class.java)
            MentionType.TUNNEL -> DirectionsJsonObject.fromJson(jsonElement, TunnelMention::class.java)
            MentionType.ROADSIGN -> DirectionsJsonObject.fromJson(jsonElement, RoadSignMention::class.java)
            MentionType.TRAFFIC_EVENT -> DirectionsJsonObject.fromJson(jsonElement, TrafficEventMention::class.java)
            MentionType.POI -> DirectionsJsonObject.fromJson(jsonElement, POIMention::class.java)
            MentionType.TOWN_CROSSING -> DirectionsJsonObject.fromJson(jsonElement, TownCrossingMention::class.java)
            MentionType.MOTORWAY_OR_LIMITED_ACCESS_ROAD -> DirectionsJsonObject.fromJson(jsonElement, MotorwayOrLimitedAccessRoadMention::class.java)
            // rest_stop has no subclass here, so it is read as a plain Mention with only the base
            // fields.
            MentionType.REST_STOP -> DirectionsJsonObject.fromJson(jsonElement, Mention::class.java)
            else -> {
                // An unrecognized mention is not dropped silently; the exception goes to whoever
                // started the parse.
                throw JsonParseException("Mention type unknown")
            }
        }
    }
