package com.garvetor.android.navigation.core.community;

import com.garvetor.android.navigation.core.domain.instruction.community.CommunityAccident;
import com.garvetor.android.navigation.core.domain.instruction.community.CommunityInformation;
import com.garvetor.android.navigation.core.domain.instruction.community.CommunityRadar;
import com.garvetor.android.navigation.core.domain.instruction.community.CommunityRoadWork;
import com.garvetor.android.navigation.core.domain.instruction.community.CommunityTrafficJam;
import com.garvetor.community.model.enums.EventType;
import com.garvetor.community.model.instruction.CommunityInstruction;

/**
 * Turns a community instruction into a typed information with distances measured along the route.
 */
public class CommunityInstructionConverter {
    /**
     * Metres before the coordinate at which vigilance starts.
     */
    protected final double DEFAULT_VIGILANCE_LENGHT = 500; //in meters

    /**
     * convert a {@link CommunityInstruction} to {@link CommunityInformation} object
     * @param communityInstruction {@link CommunityInstruction} the original Object to convert
     * @param distanceToCoordPoint {@link Double} the distance between the currentPosition and the CommunityInformation Coordinate
     * @param latitude {@link Double} The latitude of the current position of the user
     * @param longitude {@link Double} The longitude of the current position of the user
     * @return {@link CommunityInformation} the converted object
     */
    public CommunityInformation convert(CommunityInstruction communityInstruction, double distanceToCoordPoint,
                                        double latitude, double longitude) {

        EventType type = communityInstruction.getEventType();
        // An instruction without a type gives null; callers must handle it.
        if (type == null) {
            return null;
        }

        CommunityInformation communityInformation;
        // A missing action length becomes 0, so jams and road works end at the coordinate and
        // radar start and end both fall on it.
        double lcActionLength = (communityInstruction.getActionLength() != null) ? communityInstruction.getActionLength() : 0;

        switch (type) {
            case ACCIDENT:
                // Accident: vigilance starts 500 m before the coordinate, and the action starts
                // and ends at it; the action length is ignored. Every new information starts not
                // qualifiable, and the merger restores earlier flags.
                communityInformation = new CommunityAccident(
                        latitude, longitude,
                        computeVigilanceStartDist(distanceToCoordPoint),
                        computeActionStartDist(distanceToCoordPoint),
                        computeEndDistForAccident(distanceToCoordPoint, lcActionLength),
                        distanceToCoordPoint, communityInstruction.getPriority(),
                        communityInstruction.getBearing(), communityInstruction.getSpeedLimit(),
                        communityInstruction.getPoiId(), communityInstruction.getMinutesSinceLastUpdate(),
                        communityInstruction.getLastUpdateUserName(), false);
                break;
            case DANGER_ZONE:
                // Radar: vigilance and action start at the same point, so there is no separate
                // vigilance phase. At a coordinate of 2000 and a length of 500 this gives a start
                // of 1625 and an end of 2125.
                communityInformation = new CommunityRadar(
                        latitude, longitude,
                        computeActionStartDistForRadar(distanceToCoordPoint, lcActionLength),
                        computeActionStartDistForRadar(distanceToCoordPoint, lcActionLength),
                        computeEndDistForRadar(distanceToCoordPoint, lcActionLength),
                        distanceToCoordPoint, communityInstruction.getPriority(),
                        communityInstruction.getBearing(), communityInstruction.getSpeedLimit(),
                        communityInstruction.getPoiId(), communityInstruction.getMinutesSinceLastUpdate(),
                        communityInstruction.getLastUpdateUserName(), false);
                break;
            case TRAFFIC_JAM:
                // Jams and road works share the same distances: at a coordinate of 2000 and a
                // length of 300, vigilance starts at 1500, action at 2000, and the end is 2300.
                communityInformation = new CommunityTrafficJam(
                        latitude, longitude,
                        computeVigilanceStartDist(distanceToCoordPoint),
                        computeActionStartDist(distanceToCoordPoint),
                        computeEndDist(distanceToCoordPoint, lcActionLength),
                        distanceToCoordPoint, communityInstruction.getPriority(),
                        communityInstruction.getBearing(), communityInstruction.getSpeedLimit(),
                        communityInstruction.getPoiId(), communityInstruction.getMinutesSinceLastUpdate(),
                        communityInstruction.getLastUpdateUserName(), false);
                break;
            case ROAD_WORK:
                communityInformation = new CommunityRoadWork(
                        latitude, longitude,
                        computeVigilanceStartDist(distanceToCoordPoint),
                        computeActionStartDist(distanceToCoordPoint),
                        computeEndDist(distanceToCoordPoint, lcActionLength),
                        distanceToCoordPoint, communityInstruction.getPriority(),
                        communityInstruction.getBearing(), communityInstruction.getSpeedLimit(),
                        communityInstruction.getPoiId(), communityInstruction.getMinutesSinceLastUpdate(),
                        communityInstruction.getLastUpdateUserName(), false);
                break;

            default:
                // Any other event type gives null.
                communityInformation = null;
        }

        return communityInformation;
    }
	
    /**
     * Compute the distance at which we have to start the vigilance state.
     *
     * The DEFAULT_VIGILANCE_LENGHT is by nature arbitrary. A different one for each implemented instruction type could be better.
     *
     * @param coordinateDistance the distance between the beginning of the route (the start There maybe a deviation before the vigilance state) and the coordinate of the information.
     * @return {@link Double} the calculated distance.
     */
    private double computeVigilanceStartDist(double coordinateDistance){
        // Clamped at the route start: a coordinate of 300 gives 0 and a coordinate of 1200 gives
        // 700.
        return coordinateDistance <= DEFAULT_VIGILANCE_LENGHT ? 0 : (coordinateDistance - DEFAULT_VIGILANCE_LENGHT);
    }

    /**
     * The action start is when we come to the reported Coordinate, we can modify this behavior anytime by editing this function.
     *
     * @param coordinateDistance {@link Double} the distance between the beginning of the route (the start There maybe a deviation before the action state) and the coordinate of the information.
     * @return {@link Double} distance at which we have to start action.
     */
    private double computeActionStartDist(double coordinateDistance){
        //we do not change the distance for now.
        return coordinateDistance;
    }

    /**
     * Compute the distance at which we can stop the action state for an accident.
     *
     * @param coordinateDistance the distance between the beginning of the route (the start There maybe a deviation before the vigilance state) and the coordinate of the information.
     * @return {@link Double} the calculated distance.
     */
    private double computeEndDistForAccident(double coordinateDistance, double actionLength) {

        // true end is not known yet, so the action ends at the coordinate
        return coordinateDistance;
    }

    /**
     * Compute the distance at which we have to start action state for Radar (and verify it's not lower than 0).
     *
     * We start the action state ( first table ) at 3/4 of the ACTION_LENGTH before the coordinate
     *
     * @param coordinateDistance the distance between the beginning of the route (the start There maybe a deviation before the vigilance state) and the coordinate of the information.
     * @return {@link Double} the calculated distance.
     */
    private double computeActionStartDistForRadar(double coordinateDistance, double actionLength){

        // Clamped at 0: a coordinate of 200 with a length of 500 gives max(0, -175) = 0, which
        // shortens the window.
        return Math.max(0, coordinateDistance - 3 * actionLength / 4);
    }

    /**
     * Compute the distance at which we end the action state for Radar.
     *
     * We end the action state ( first table ) at 1/4 of the ACTION_LENGTH after the coordinate
     *
     * @param coordinateDistance {@link Double} the distance between the beginning of the route (the start There maybe a deviation before the vigilance state) and the coordinate of the information.
     * @return {@link Double} the calculated distance.
     */
    private double computeEndDistForRadar(double coordinateDistance, double actionLength) {
        // A quarter of the length lies past the coordinate, so the unclamped window spans exactly
        // the action length: 2000 + 125 = 2125.
        return coordinateDistance + actionLength / 4;
    }

    /**
     * Compute the distance at which we end action state.
     *
     * @param coordinateDistance {@link Double} the distance between the beginning of the route (the start There maybe a deviation before the vigilance state) and the coordinate of the information.
     * @param actionLength {@link Double} length where the action occure, can be equals to 0 if not specified
     * @return {@link Double} the calculated distance.
     */
    private double computeEndDist(double coordinateDistance, double actionLength) {
        //the CommunityInformation ends at CoordinateDistance + actionLength
        return coordinateDistance + actionLength;
    }

}
