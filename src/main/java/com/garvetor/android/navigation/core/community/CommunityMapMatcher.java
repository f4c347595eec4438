package com.garvetor.android.navigation.core.community;

import android.location.Location;

import com.garvetor.android.navigation.core.domain.graph.Tree;
import com.garvetor.android.navigation.core.mapmatching.domain.BranchReport;
import com.garvetor.android.navigation.core.mapmatching.matcher.BranchMatcher;
import com.garvetor.android.navigation.core.mapmatching.matcher.BranchMatcherFactory;
import com.garvetor.android.navigation.core.utils.LocationUtils;
import com.garvetor.android.navigation.core.utils.SpeedConverter;
import com.garvetor.community.model.instruction.CommunityInstruction;

/**
 * This object deals with mapmatching the community instructions on the route
 * this way, if a CommunityInstruction cannot be mapmatched to the route,
 * the BranchReport can be filtered from
 * getting into the list of accepted instructions
 */

public class CommunityMapMatcher {

    /**
     * Built once in the constructor so each mapMatch call walks the tree without building a new
     * matcher.
     */
    BranchMatcher branchMatcher;
    SpeedConverter speedConverter = new SpeedConverter();
    protected CommunityInstructionBusiness communityInstructionBusiness = new CommunityInstructionBusiness();


    /**
     * Instantiates the block with a simple factory
     * @param branchMatcherFactory
     */
    public CommunityMapMatcher(Tree routeTree, BranchMatcherFactory branchMatcherFactory) {
        // build the branch matcher as we walk efficiently in the tree
        // if the object is instantiated in the constructor, we avoid re-instantiating an object for each routeUpdate

        this.branchMatcher = branchMatcherFactory.getCommunityBranchMatcher(routeTree);
    }


    /**
     * Builds a synthetic location from the instruction and matches it like a device fix. Callers
     * treat a null report as unmatched.
     */
    public BranchReport mapMatch(CommunityInstruction communityInstruction) {

        // A new Location for every call, so calls never share state.
        Location location = new Location(LocationUtils.LOCATION_FOR_COMPUTATION);
        location.setLatitude(communityInstruction.getLatitude());
        location.setLongitude(communityInstruction.getLongitude());

        // get the location information
        location.setBearing(communityInstructionBusiness.getInstructionBearing(communityInstruction));
        // A fixed walking-pace speed: 6 km/h is about 1.67 m/s before the converter rounds it.
        location.setSpeed((float) speedConverter.convertKMperHourToToRoundedmPersecond(6.0));

        return branchMatcher.buildBranchReportForLocation(location);

    }

}
