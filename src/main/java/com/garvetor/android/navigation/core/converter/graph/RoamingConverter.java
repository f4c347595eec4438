/*
 * Builds a RoamingTree from a roaming response by converting its root MITBranch and all its
 * descendants through a new BranchConverter on each call. The tree starts at the first segment of
 * the root branch. It expires at the current clock plus the refresh delay, which is 180000 ms
 * unless changed.
 */
package com.garvetor.android.navigation.core.converter.graph;

import android.location.Location;

import com.garvetor.android.itinerary.domain.MITRoaming;
import com.garvetor.android.navigation.core.converter.AbstractConverter;
import com.garvetor.android.navigation.core.domain.graph.Branch;
import com.garvetor.android.navigation.core.domain.graph.RoamingTree;
import com.garvetor.android.navigation.core.domain.graph.Tree;

public class RoamingConverter implements AbstractConverter<MITRoaming, RoamingTree> {
    private int configurationRefreshDelayInMs = 180000;

    @Override
    public RoamingTree convert(MITRoaming input) {
        BranchConverter converter = new BranchConverter();
        Branch rootbranch = converter.convert(input.getBranch());
        // The root branch's geometry must yield at least one segment, that is two points, for this
        // start location to exist.
        Location startLocation = rootbranch.getSegments().get(0).getStartLocation();
        return new RoamingTree(startLocation, rootbranch, System.currentTimeMillis() + configurationRefreshDelayInMs, Tree.Source.ROAMING);
    }

    public void updateConfigurationRefreshDelay(int refreshdelayInMs) {
        configurationRefreshDelayInMs = refreshdelayInMs;
    }
}
