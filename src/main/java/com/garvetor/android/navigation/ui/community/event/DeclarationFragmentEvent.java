/*
 * Event that opens or closes the declaration screen and carries only its type. The private
 * constructor means instances come only from the two static factories.
 */
package com.garvetor.android.navigation.ui.community.event;

public class DeclarationFragmentEvent extends CommunityFragmentEvent {

    private DeclarationFragmentEvent(int type) {
        super(type);
    }

    public static DeclarationFragmentEvent getCloseAction() {
        return new DeclarationFragmentEvent(CommunityFragmentEvent.CLOSE);
    }

    public static DeclarationFragmentEvent getOpenAction() {
        return new DeclarationFragmentEvent(CommunityFragmentEvent.OPEN);
    }
}
