/*
 * Turns community alert and report screen actions into analytics records. Each public send method
 * builds a string map and passes it under a fixed event name to AnalyticsFacade.logView or
 * logHidden. Alert methods take a CommunityInformation, and report methods take an EventType plus
 * a Location. Both builders emit the same vm_event_latitude, vm_event_longitude and vm_event_type
 * keys on top of createDefaultParameters. Confirming or denying an alert, and confirming a report,
 * also track an event and push a device-info update through the a4s instance given to the
 * constructor.
 */
package com.garvetor.android.navigation.ui.stat;

import android.location.Location;

import com.ad4screen.sdk.A4S;
import com.garvetor.android.navigation.core.domain.instruction.community.CommunityAccident;
import com.garvetor.android.navigation.core.domain.instruction.community.CommunityInformation;
import com.garvetor.android.navigation.core.domain.instruction.community.CommunityRadar;
import com.garvetor.android.navigation.core.domain.instruction.community.CommunityRoadWork;
import com.garvetor.android.navigation.core.domain.instruction.community.CommunityTrafficJam;
import com.garvetor.android.navigation.core.stat.AnalyticsFacade;
import com.garvetor.android.navigation.ui.stat.accengage.CommunityDeviceInfoHelper;
import com.garvetor.community.model.enums.EventType;
import com.garvetor.community.model.enums.TrafficFlow;

import java.util.HashMap;

public class CommunityStatHelper {

    /**
     * Values written to vm_event_type; the radar instruction and the DANGER_ZONE report type both
     * map to "hazard".
     */
    private static final String ACCIDENT                = "accident";
    private static final String RADAR                   = "hazard";
    private static final String TRAFFIC                 = "traffic";
    private static final String ROADWORK                = "roadwork";

    private static final String COMMUNITY_ALERT_SHOW    = "community.alert.show";
    private static final String COMMUNITY_ALERT_CONFIRM = "community.alert.confirm";
    private static final String COMMUNITY_ALERT_CLOSE   = "community.alert.close";
    private static final String COMMUNITY_ALERT_DENY    = "community.alert.deny";
    private static final String COMMUNITY_ALERT_ASKINFO = "community.alert.askinfo";
    private static final String COMMUNITY_REPORT_HOME   = "community.report.home";
    private static final String COMMUNITY_REPORT_CONFIRM= "community.report.confirm";
    private static final String COMMUNITY_REPORT_HOME_CLOSE = "community.report.home.close";
    private static final String COMMUNITY_REPORT_EVENT  = "community.report.event";
    private static final String COMMUNITY_REPORT_DIRECTION  = "community.report.direction";
    private static final String COMMUNITY_REPORT_DIRECTION_OPPOSITE =  "community.report.direction.opposite";
    private static final String COMMUNITY_REPORT_DIRECTION_CLOSE =  "community.report.direction.close";

    /**
     * Read on every send, so vm_cid appears only on events sent after setUserPseudo; null or empty
     * leaves the key out.
     */
    private String userPseudo;
    private AnalyticsFacade analyticsFacade = new AnalyticsFacade();
    private A4S a4s;

    public CommunityStatHelper(A4S a4s) {
        this.a4s = a4s;
    }

    public void sendAskInfo(CommunityInformation communityInformation) {
        analyticsFacade.logView(COMMUNITY_ALERT_ASKINFO, createCommunityStatParameters(communityInformation));
    }

    /**
     * Coordinates come from the instruction itself. The type checks are independent ifs, not an
     * else chain. An instance of none of the four classes gets a null vm_event_type, which HashMap
     * keeps as a present key with a null value.
     */
    private HashMap<String, String> createCommunityStatParameters(CommunityInformation instruction) {

        HashMap<String, String> parameter = createDefaultParameters();

        parameter.put("vm_event_latitude", String.valueOf(instruction.getLatitude()));
        parameter.put("vm_event_longitude", String.valueOf(instruction.getLongitude()));

        String type = null;
        if (instruction instanceof CommunityAccident) {
            type = ACCIDENT;
        }
        if (instruction instanceof CommunityTrafficJam) {
            type = TRAFFIC;
        }
        if (instruction instanceof CommunityRadar) {
            type = RADAR;
        }
        if (instruction instanceof CommunityRoadWork) {
            type = ROADWORK;
        }

        parameter.put("vm_event_type", type);
        return parameter;
    }

    /**
     * Returns a new map on each call, so callers can add keys without touching other events.
     * vm_cid is its only possible entry, so a pseudo of "" gives an empty map.
     */
    private HashMap<String, String> createDefaultParameters() {
        HashMap<String, String> parameter = new HashMap<>();
        if (userPseudo != null && !userPseudo.isEmpty()) {
            parameter.put("vm_cid", userPseudo);
        }
        return parameter;
    }

    /**
     * The analytics view is sent first, then the confirmation tracking event, then the device-info
     * update that records a confirmation for the alert's event type.
     */
    public void sendAlertConfirm(CommunityInformation communityInformation) {
        analyticsFacade.logView(COMMUNITY_ALERT_CONFIRM, createCommunityStatParameters(communityInformation));
        UITrackingEvent.communityConfirmation().track(a4s);
        CommunityDeviceInfoHelper.confirmEvent(communityInformation.getEventType()).update(a4s);
    }

    /**
     * Unlike confirm, no tracking event is sent here; only the analytics view and the deny
     * device-info update are sent.
     */
    public void sendAlertDeny(CommunityInformation communityInformation) {
        analyticsFacade.logView(COMMUNITY_ALERT_DENY, createCommunityStatParameters(communityInformation));
        CommunityDeviceInfoHelper.denyEvent(communityInformation.getEventType()).update(a4s);
    }

    public void sendAlertClose(CommunityInformation communityInformation) {
        analyticsFacade.logHidden(COMMUNITY_ALERT_CLOSE, createCommunityStatParameters(communityInformation));
    }

    public void sendAlertShow(CommunityInformation prioritizedInformation) {
        analyticsFacade.logView(COMMUNITY_ALERT_SHOW, createCommunityStatParameters(prioritizedInformation));
    }

    /**
     * Report home events carry only the optional vm_cid, because no event type or position is
     * chosen yet.
     */
    public void sendCommunityReportShow() {
        analyticsFacade.logView(COMMUNITY_REPORT_HOME, createDefaultParameters());
    }

    public void sendCommunityReportClose() {
        analyticsFacade.logHidden(COMMUNITY_REPORT_HOME_CLOSE, createDefaultParameters());
    }

    public void sendCommunityReportEvent(EventType eventType, Location location) {
        analyticsFacade.logView(COMMUNITY_REPORT_EVENT, createCommunityStatParameters(location, eventType));
    }

    /**
     * Produces the same keys as the alert builder, taken from the device Location. A null
     * eventType makes the switch throw NullPointerException, and enum values other than the four
     * listed leave vm_event_type null.
     */
    private HashMap<String, String> createCommunityStatParameters(Location location, EventType eventType) {
        HashMap<String, String> parameter = createDefaultParameters();

        parameter.put("vm_event_latitude", String.valueOf(location.getLatitude()));
        parameter.put("vm_event_longitude", String.valueOf(location.getLongitude()));

        String type = null;
        switch (eventType) {
            case TRAFFIC_JAM:
                type = TRAFFIC;
                break;
            case ROAD_WORK:
                type = ROADWORK;
                break;
            case DANGER_ZONE:
                type = RADAR;
                break;
            case ACCIDENT:
                type = ACCIDENT;
                break;
            default:
                break;
        }
        parameter.put("vm_event_type", type);

        return parameter;
    }

    /**
     * Adds vm_event_direction, which is "opposite" only for TrafficFlow.OPPOSITE and "regular" for
     * anything else, null included. It then logs the confirm view, the declaration tracking event
     * and the declare device-info update. For OPPOSITE, a separate hidden direction-opposite event
     * with only the default parameters is logged first.
     */
    public void sendCommunityReportConfirm(EventType eventType, Location location, TrafficFlow trafficFlow) {
        HashMap<String, String> communityStatParameters = createCommunityStatParameters(location, eventType);

        if (trafficFlow == TrafficFlow.OPPOSITE) {
            communityStatParameters.put("vm_event_direction", "opposite");

            analyticsFacade.logHidden(COMMUNITY_REPORT_DIRECTION_OPPOSITE, createDefaultParameters());
        } else {
            communityStatParameters.put("vm_event_direction", "regular");
        }

        analyticsFacade.logView(COMMUNITY_REPORT_CONFIRM, communityStatParameters);
        UITrackingEvent.communityDeclaration().track(a4s);
        CommunityDeviceInfoHelper.declareEvent(eventType).update(a4s);
    }

    /**
     * No direction value is included yet; only the reported type and position are sent.
     */
    public void sendCommunityReportDirection(EventType eventType, Location location) {
        analyticsFacade.logView(COMMUNITY_REPORT_DIRECTION, createCommunityStatParameters(location, eventType));
    }

    public void sendCommunityReportDirectionClose(EventType eventType, Location location) {
        analyticsFacade.logHidden(COMMUNITY_REPORT_DIRECTION_CLOSE, createCommunityStatParameters(location, eventType));
    }

    public void setUserPseudo(String userPseudo) {
        this.userPseudo = userPseudo;
    }
}
