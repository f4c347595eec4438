package com.garvetor.android.itinerary.domain.instruction.maneuver;

import com.garvetor.android.itinerary.domain.instruction.MITIVigilanceMessage;
import com.garvetor.android.itinerary.domain.instruction.MITPolyline;
import com.garvetor.android.itinerary.domain.instruction.MITSpeechMessage;

import java.util.List;

/**
 * This class represents a direction change of the trip domain model.
 * <p/>
 * It is used by the MITItinerary module in order to handle changes of direction on the trip.
 */
public class MITDirectionChange extends MITManeuver {
    /**
     * Public constructor.
     *
     * @param endpointLatitude               latitude of the endpoint of the maneuver
     * @param endpointLongitude              longitude of the endpoint of the maneuver
     * @param cumulatedDuration              the time passed since the start of the itinerary
     * @param remainingDuration              remaining time before the end of the itinerary
     * @param traveledDistance               the distance since the start of the itinerary
     * @param remainingDistance              remaining distance to the end of the itinerary
     * @param length                         length of the maneuvers
     * @param duration                       duration of the maneuvers
     * @param timestamp                      time when the maneuvers happens
     * @param vigilanceMessage               vigilance message set when the maneuver happens
     * @param instruction                    instruction associated with this maneuver
     * @param maneuverType                   type of this maneuver
     * @param polyline                       polyline describing the maneuvers
     * @param polylines                      polylines describing other maneuvers
     * @param nextRoadName                   name of the next road
     * @param nextCityName                   name of the next city
     * @param speechMessageOnManeuver        speech message associated with the maneuver
     * @param speechMessageOnPassingIntersec speech message associated with the arrival to the next intersection
     * @param speechMessageOnNewRoad         speech message associated with the arrival to the new road
     * @param vigilanceMessageOnNewRoad      vigilance message to set when arriving on the new node
     * @param nextNodeExtraData              data given for the next node
     * @param nextExitSign                   exit sign to display at the next intersection
     */
    public MITDirectionChange(double endpointLatitude, double endpointLongitude, double cumulatedDuration,
                              double remainingDuration, double traveledDistance, double remainingDistance,
                              double length, double duration, long timestamp,
                              MITIVigilanceMessage vigilanceMessage, String instruction, int maneuverType,
                              MITPolyline polyline, List<MITPolyline> polylines, String nextRoadName,
                              String nextCityName, MITSpeechMessage speechMessageOnManeuver,
                              MITSpeechMessage speechMessageOnPassingIntersec,
                              MITSpeechMessage speechMessageOnNewRoad,
                              MITIVigilanceMessage vigilanceMessageOnNewRoad, String nextNodeExtraData,
                              int nextExitSign) {
        // Adds no fields and passes all twenty-two arguments to MITManeuver in declaration order.
        // Reordering parameters of the same type, such as the three speech messages or the two
        // vigilance messages, would still compile but would store values in the wrong slots.
        super(endpointLatitude, endpointLongitude, cumulatedDuration,
                remainingDuration, traveledDistance,
                remainingDistance, length, duration, timestamp, vigilanceMessage,
                instruction, maneuverType, polyline, polylines, nextRoadName,
                nextCityName, speechMessageOnManeuver,
                speechMessageOnPassingIntersec, speechMessageOnNewRoad,
                vigilanceMessageOnNewRoad, nextNodeExtraData, nextExitSign);
    }

    /**
     * All field comparison is left to MITManeuver. The getClass check adds one rule: a direction
     * change never equals an instance of any other class, including another MITManeuver subclass
     * with identical fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        return true;
    }

    /**
     * Delegates unchanged because equals adds no field of its own, so equal direction changes
     * still hash alike.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

}
