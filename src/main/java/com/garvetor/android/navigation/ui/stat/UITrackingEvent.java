/*
 * Supplies factory methods for the two community validation tracking events that
 * CommunityStatHelper sends.
 */
package com.garvetor.android.navigation.ui.stat;

import com.garvetor.android.navigation.core.stat.accengage.trackingEvent.A4STrackingEvent;

public class UITrackingEvent extends A4STrackingEvent {

    /**
     * Both factories share this type code and differ only in their single argument, "declaration"
     * or "confirmation".
     */
    private static final int COMMUNITY_VALIDATE_TYPE = 1001;

    public UITrackingEvent(int type, String... arguments) {
        super(type, arguments);
    }

    public static A4STrackingEvent communityDeclaration() {
        return new A4STrackingEvent(COMMUNITY_VALIDATE_TYPE, "declaration");
    }

    public static A4STrackingEvent communityConfirmation() {
        return new A4STrackingEvent(COMMUNITY_VALIDATE_TYPE, "confirmation");
    }
}
