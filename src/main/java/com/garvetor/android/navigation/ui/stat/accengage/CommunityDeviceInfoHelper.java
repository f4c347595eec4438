/*
 * Builds the device-info update sent after a community declaration, confirmation or denial. The
 * result is a MultiDeviceInfo that sets the text value action_communautaire to "<action>_<event>"
 * and increments the nbre_actions_communautaire counter. The three public factories differ only in
 * the action prefix, and callers apply the result with update(a4s).
 */
package com.garvetor.android.navigation.ui.stat.accengage;

import com.garvetor.android.navigation.core.stat.accengage.deviceInfo.AccengageDeviceInfo;
import com.garvetor.android.navigation.core.stat.accengage.deviceInfo.AccengageDeviceInfoMethodFactory;
import com.garvetor.android.navigation.core.stat.accengage.deviceInfo.MultiDeviceInfo;
import com.garvetor.community.model.enums.EventType;

public class CommunityDeviceInfoHelper extends AccengageDeviceInfoMethodFactory {

    private static final String DID_COMMUNITY_ACTION_KEY = "action_communautaire";
    private static final String DECLARATION_KEY = "declaration";
    private static final String CONFIRMATION_KEY = "confirmation";
    private static final String DENY_KEY = "infirmation";
    private static final String NUMBER_OF_COMMUNITY_ACTION_KEY = "nbre_actions_communautaire";

    /**
     * Event labels appended after the underscore, one for each handled EventType.
     */
    private static final String ACCIDENT = "accident";
    private static final String TRAVAUX = "travaux";
    private static final String BOUCHON = "bouchon";
    private static final String DANGER = "danger";

    public static AccengageDeviceInfo declareEvent(EventType communityEventType) {
        String actionType = DECLARATION_KEY;
        return createCommunityDeviceInfo(actionType, communityEventType);
    }

    public static AccengageDeviceInfo confirmEvent(EventType communityEventType) {
        String actionType = CONFIRMATION_KEY;
        return createCommunityDeviceInfo(actionType, communityEventType);
    }

    public static AccengageDeviceInfo denyEvent(EventType communityEventType) {
        String actionType = DENY_KEY;
        return createCommunityDeviceInfo(actionType, communityEventType);
    }

    /**
     * For example, declareEvent(ROAD_WORK) yields "declaration_travaux" and denyEvent(ACCIDENT)
     * yields "infirmation_accident". Every call also adds one to the shared counter, whatever the
     * action.
     */
    private static AccengageDeviceInfo createCommunityDeviceInfo(String actionType,
                                                                 EventType eventType) {
        String eventTypeAsString = getStringFromCommunityEventType(eventType);
        return new MultiDeviceInfo(
                textDeviceInfo(DID_COMMUNITY_ACTION_KEY, actionType + "_" + eventTypeAsString),
                incrementStatWithKey(NUMBER_OF_COMMUNITY_ACTION_KEY)
                );
    }

    /**
     * An EventType outside the four cases maps to "", which gives a value ending in the
     * underscore, such as "confirmation_". A null type throws NullPointerException from the
     * switch.
     */
    private static String getStringFromCommunityEventType(EventType eventType) {
        String eventTypeString;
        switch (eventType) {
            case ACCIDENT:
                eventTypeString = ACCIDENT;
                break;
            case DANGER_ZONE:
                eventTypeString = DANGER;
                break;
            case ROAD_WORK:
                eventTypeString = TRAVAUX;
                break;
            case TRAFFIC_JAM:
                eventTypeString = BOUCHON;
                break;
            default:
                eventTypeString = "";
        }
        return eventTypeString;
    }
}
