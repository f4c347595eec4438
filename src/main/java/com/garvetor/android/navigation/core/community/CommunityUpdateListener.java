package com.garvetor.android.navigation.core.community;

import com.garvetor.android.navigation.core.domain.instruction.community.CommunityInformationWithBranches;

import java.util.List;

/**
 * Interface to be used to notify the caller when there is a community list to show in the content provider
 */

public interface CommunityUpdateListener {

    /**
     * sends the new list
     * @param communityInformations
     * @param isNewList
     */
    void onUpdateCompleted(List<CommunityInformationWithBranches> communityInformations, boolean isNewList);
}
