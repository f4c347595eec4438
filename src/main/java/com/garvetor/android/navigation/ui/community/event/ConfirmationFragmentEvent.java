/*
 * Event that opens or closes the confirmation screen. When it opens, it carries the community
 * information that screen shows.
 */
package com.garvetor.android.navigation.ui.community.event;

import com.garvetor.android.navigation.core.domain.instruction.community.CommunityInformation;

public class ConfirmationFragmentEvent extends CommunityFragmentEvent  {
    private CommunityInformation instruction;

    private ConfirmationFragmentEvent(int type) {
        this(type, null);
    }

    /**
     * The instruction is null for close events, so readers should check the type before using
     * getInstruction.
     */
    private ConfirmationFragmentEvent(int type, CommunityInformation instruction) {
        super(type);
        this.instruction = instruction;
    }

    /**
     * Any CommunityInformation passed here, including null, is stored unchanged as the
     * instruction.
     */
    public static ConfirmationFragmentEvent getOpenAction(CommunityInformation communityInformation) {
        return new ConfirmationFragmentEvent(ConfirmationFragmentEvent.OPEN, communityInformation);
    }

    public static ConfirmationFragmentEvent getCloseAction() {
        return new ConfirmationFragmentEvent(ConfirmationFragmentEvent.CLOSE);
    }

    public CommunityInformation getInstruction() {
        return instruction;
    }
}
