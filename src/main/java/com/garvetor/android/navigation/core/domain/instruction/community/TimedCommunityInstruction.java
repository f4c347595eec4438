package com.garvetor.android.navigation.core.domain.instruction.community;

import com.garvetor.community.model.instruction.CommunityInstruction;

/**
 * When CommunityInstructions are sent by the community package,
 * they are not timestamped.
 * This subclass decorates them with a creation time so the core
 * can manage that information.
 */
public class TimedCommunityInstruction extends CommunityInstruction {

    /**
     * Stays 0 until the setter is called. Nothing here sets it at construction.
     */
    private long creationTimeInMilliSecond;

    public long getCreationTimeInMilliSecond() {
        return creationTimeInMilliSecond;
    }

    public void setCreationTimeInMilliSecond(long creationTimeInMilliSecond) {
        this.creationTimeInMilliSecond = creationTimeInMilliSecond;
    }
}
