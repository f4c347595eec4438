/*
 * Pairs converted community information with the branch ids it applies to. The transformer fills
 * the list with the related branches within the interval from vigilance start to end, then appends
 * the matched branch id last. The list reference is stored and returned as given.
 */
package com.garvetor.android.navigation.core.domain.instruction.community;

import java.util.List;

/**
 * Simple object containing a CommunityInformation and the ids of its up/downstream relative branches
 * (see the {@link com.garvetor.android.navigation.core.community.CommunityInstructionTransformer} class for the linking)
 */
public class CommunityInformationWithBranches {

    CommunityInformation communityInformation;
    List<Integer> branchIds;

    public CommunityInformationWithBranches(CommunityInformation communityInformation, List<Integer> branchIds) {
        this.communityInformation = communityInformation;
        this.branchIds = branchIds;
    }

    public CommunityInformation getCommunityInformation() {
        return communityInformation;
    }

    public List<Integer> getBranchIds() {
        return branchIds;
    }

    /**
     * Uses the POI id as the identifier; a null information throws NullPointerException here.
     */
    public long getCommunityInformationId() {
        return communityInformation.getPoiId();
    }


    @Override
    public String toString() {
        return "CommunityInformationWithBranches{" +
                "communityInformation=" + communityInformation +
                ", branchIds=" + branchIds +
                '}';
    }
}
