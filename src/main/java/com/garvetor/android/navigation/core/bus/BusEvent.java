package com.garvetor.android.navigation.core.bus;

import android.location.Location;

import com.garvetor.android.itinerary.domain.MITItinerary;
import com.garvetor.android.itinerary.domain.MITRoadSheet;
import com.garvetor.android.itinerary.domain.MITRoaming;
import com.garvetor.android.itinerary.domain.instruction.MITBaseInstruction;
import com.garvetor.android.navigation.core.domain.graph.GuidanceTree;
import com.garvetor.android.navigation.core.domain.graph.Itinerary;
import com.garvetor.android.navigation.core.domain.graph.RoadSheet;
import com.garvetor.android.navigation.core.domain.graph.Snapshot;
import com.garvetor.android.navigation.core.domain.graph.Tree;
import com.garvetor.android.navigation.core.domain.graph.TreePosition;
import com.garvetor.android.navigation.core.domain.instruction.BaseInstruction;
import com.garvetor.android.navigation.core.domain.instruction.community.CommunityInformationWithBranches;
import com.garvetor.android.navigation.core.domain.option.TravelRequestOption;
import com.garvetor.android.navigation.core.receiver.gps.GpsStatus;
import com.garvetor.android.navigation.core.receiver.network.NetworkStatus;
import com.garvetor.android.navigation.core.service.flow.state.BaseServiceFlowState;
import com.garvetor.android.navigation.core.utils.ConstraintUtils;
import com.garvetor.community.model.Community;
import com.garvetor.nf.MTPBodyError;

import java.util.List;

/**
 * Base of everything posted on the bus. The bus delivers by concrete event class, so each kind of
 * event needs its own subclass even when the payload type is shared.
 */
public abstract class BusEvent {

    /**
     * Tells a subscriber which kind of request failed; carried by RequestErrorEvent and
     * SilentRequestErrorEvent.
     */
    public enum RequestErrorType {
        Itinerary,
        Roaming,
        TrafficEvent,
        Guidance,
        RoadSheet,
        TrafficEventFrequency,
        FuelPrice
    }

    /*
     * Abstract class to wrap all event posted on the bus that contain a simple
     * shipment
     */
    public static abstract class ShipmentEvent<T> extends BusEvent {
        private T shipment;

        public ShipmentEvent(T shipment) {
            // Every subclass passes its payload through this check before it is stored.
            ConstraintUtils.checkArgumentNotNull(shipment);
            this.shipment = shipment;
        }

        public T getShipment() {
            return shipment;
        }
    }

    /*
     * Class to wrap all event posted on the bus resulting of a
     * request
     */
    private static class RequestShipmentEvent<T> extends ShipmentEvent<T> {
        private String requestUrl;
        private String rawResponse;

        public RequestShipmentEvent(T shipment, String requestUrl, String rawResponse) {
            super(shipment);
            this.requestUrl = requestUrl;
            this.rawResponse = rawResponse;
        }

        public String getRequestUrl() {
            return this.requestUrl;
        }

        public String getRawResponse() {
            return this.rawResponse;
        }
    }

    /*
     * Event for a timeout when trying to get a new GPS location
     */
    public static class LocationTimeout extends BusEvent {
    }

    /*
     * Event for a response to a configuration request
     */
    public static class ConfigurationResponse extends RequestShipmentEvent<Integer> {
        public ConfigurationResponse(Integer value, String requestUrl, String rawResponse) {
            super(value, requestUrl, rawResponse);
        }
    }

    /*
     * Event for new road sheet
     */
    public static class NewRoadSheet extends ShipmentEvent<List<RoadSheet>> {
        public NewRoadSheet(List<RoadSheet> itineraries) {
            super(itineraries);
        }
    }

    /*
     * Event for when receiving a MIT road sheet response
     */
    public static class NewMITRoadSheetResponse extends RequestShipmentEvent<List<MITRoadSheet>> {
        public NewMITRoadSheetResponse(List<MITRoadSheet> value, String requestUrl, String rawResponse) {
            super(value, requestUrl, rawResponse);
        }
    }

    /*
     * Event for when receiving a MIT itineraries response
     */
    public static class NewMultipleItinerariesResponse extends RequestShipmentEvent<List<MITItinerary>> {
        /**
         * Guidance and traffic event responses carry the same payload type. Keeping them as
         * separate classes stops a subscriber to one from receiving the other.
         */
        public NewMultipleItinerariesResponse(List<MITItinerary> value, String requestUrl, String rawResponse) {
            super(value, requestUrl, rawResponse);
        }
    }

    /*
     * Event for when receiving a MIT guidance response
     */
    public static class NewGuidanceResponse extends RequestShipmentEvent<List<MITBaseInstruction>> {
        public NewGuidanceResponse(List<MITBaseInstruction> value, String requestUrl, String rawResponse) {
            super(value, requestUrl, rawResponse);
        }
    }

    /*
     * Event for when receiving a MIT traffic event response
     */
    public static class NewTrafficEventResponse extends RequestShipmentEvent<List<MITBaseInstruction>> {
        public NewTrafficEventResponse(List<MITBaseInstruction> value, String requestUrl, String rawResponse) {
            super(value, requestUrl, rawResponse);
        }
    }

    /*
     * Event for when receiving a MIT roaming response
     */
    public static class NewRoamingResponse extends RequestShipmentEvent<MITRoaming> {
        public NewRoamingResponse(MITRoaming value, String requestUrl, String rawResponse) {
            super(value, requestUrl, rawResponse);
        }
    }

    /*
     * Event for when a request return an error
     */
    public static class RequestErrorEvent extends RequestShipmentEvent<MTPBodyError> {

        private final RequestErrorType type;

        /**
         * Not checked; may be null.
         */
        private final TravelRequestOption options;

        public RequestErrorEvent(MTPBodyError error,
                                 String requestUrl,
                                 RequestErrorType type,
                                 TravelRequestOption options) {
            // Errors keep no raw response, so getRawResponse always returns null here. The error
            // itself must still pass the shipment check.
            super(error, requestUrl, null);
            this.type = type;
            this.options = options;
        }

        public RequestErrorType getType() {
            return type;
        }

        public TravelRequestOption getOptions() {
            return options;
        }

        /**
         * Wraps this event in a checked exception so the failure can be passed where a Throwable
         * is expected.
         */
        public Throwable toThrowable(){
            return new RequestErrorException(this);
        }

        /**
         * Non-static inner class, so each exception also holds an implicit reference to its
         * enclosing event.
         */
        public class RequestErrorException extends Exception {
            final RequestErrorEvent RequestErrorEvent;

            public RequestErrorException(RequestErrorEvent RequestErrorEvent) {
                this.RequestErrorEvent = RequestErrorEvent;
            }
        }
    }

    /*
     * Event for when a roaming request returns an error
     */
    public static class RoamingErrorEvent {
    }

    /*
     * Event for when a request silently  returns an error
     */
    public static class SilentRequestErrorEvent extends RequestShipmentEvent<MTPBodyError> {

        private final RequestErrorType type;

        /**
         * Same shape as RequestErrorEvent but without travel options. As a separate class it
         * reaches only subscribers to silent errors.
         */
        public SilentRequestErrorEvent(MTPBodyError error, String requestUrl, RequestErrorType type) {
            super(error, requestUrl, null);
            this.type = type;
        }

        public RequestErrorType getType() {
            return type;
        }
    }

    /*
     * Event for new guidance instruction
     */
    public static class NewGuidanceInstruction extends ShipmentEvent<List<BaseInstruction>> {
        public NewGuidanceInstruction(List<BaseInstruction> instruction) {
            super(instruction);
        }
    }

    /*
     * Event for new tree position
     */
    public static class NewTreePosition extends ShipmentEvent<TreePosition> {
        public NewTreePosition(TreePosition position) {
            super(position);
        }
    }

    /*
     * Event for new snapshot
     */
    public static class NewSnapshot<S extends Snapshot> extends ShipmentEvent<S> {
        public NewSnapshot(S snapshot) {
            super(snapshot);
        }
    }

    /*
     * Event for new itineraries
     */
    public static class NewItineraries extends ShipmentEvent<List<Itinerary>> {

        /**
         * Not checked; may be null.
         */
        private TravelRequestOption options;

        public NewItineraries(List<Itinerary> itineraries, TravelRequestOption options) {
            super(itineraries);
            this.options = options;
        }

        public TravelRequestOption getOptions() {
            return options;
        }
    }

    /*
     * Event to notify new location
     */
    public static class NewLocation extends ShipmentEvent<Location> {
        public NewLocation(Location location) {
            super(location);
        }
    }

    /*
     * Event to notify trees updated
     */
    public static class UpdatedTree extends ShipmentEvent<Tree> {
        public UpdatedTree(Tree tree) {
            super(tree);
        }
    }

    /*
     * Event for new tree
     */
    public static class NewTree extends ShipmentEvent<Tree> {
        public NewTree(Tree tree) {
            super(tree);
        }
    }

    /*
     * Event for new list of tree
     */
    public static class NewListOfTree extends ShipmentEvent<List<GuidanceTree>> {
        public NewListOfTree(List<GuidanceTree> trees) {
            super(trees);
        }
    }

    /*
     * Event to update GPS status
     */
    public static class GpsStatusChanged extends ShipmentEvent<GpsStatus> {
        public GpsStatusChanged(GpsStatus status) {
            super(status);
        }
    }

    /*
     * Event to update Network status
     */
    public static class NetworkStatusChanged extends ShipmentEvent<NetworkStatus> {
        public NetworkStatusChanged(NetworkStatus networkStatus) {
            super(networkStatus);
        }
    }

    /*
     * Event to update service state status
     */
    public static class ServiceStateChanged extends ShipmentEvent<BaseServiceFlowState.ServiceState> {
        public ServiceStateChanged(BaseServiceFlowState.ServiceState serviceState) {
            super(serviceState);
        }
    }

    /*
     * Event to notify itinerary updated
     */
    public static class UpdatedItinerary extends ShipmentEvent<Itinerary> {
        public UpdatedItinerary(Itinerary itinerary) {
            super(itinerary);
        }
    }

    /*
     * Event for when the community service sends its events
     */
    public static class NewCommunity extends ShipmentEvent<Community> {
        public NewCommunity(Community community) {
            super(community);
        }
    }

    /*
     * Event for when the community user's pseudo is known
     */
    public static class NewCommunityUser extends ShipmentEvent<String> {
        public NewCommunityUser(String userName) {
            super(userName);
        }
    }

    /*
     * Event for when community instructions have been placed on the tree's branches
     */
    public static class NewCommunityInformations extends ShipmentEvent<List<CommunityInformationWithBranches>> {
        public NewCommunityInformations(List<CommunityInformationWithBranches> informations) {
            super(informations);
        }
    }
}
