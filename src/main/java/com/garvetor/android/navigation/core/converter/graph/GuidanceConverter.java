/*
 * Builds a GuidanceTree from an itinerary. The itinerary's geometry becomes the segments of a
 * single root branch, and its summary, polyline points and traffic event geometries go through
 * dedicated converters. The tree's expiry time is the current clock plus a refresh delay, and
 * updateConfigurationRefreshDelay changes that delay for later conversions.
 */
package com.garvetor.android.navigation.core.converter.graph;

import android.location.Location;

import com.garvetor.android.itinerary.domain.MITItinerary;
import com.garvetor.android.navigation.core.converter.AbstractConverter;
import com.garvetor.android.navigation.core.converter.SummaryConverter;
import com.garvetor.android.navigation.core.domain.graph.Branch;
import com.garvetor.android.navigation.core.domain.graph.GuidanceTree;
import com.garvetor.android.navigation.core.domain.graph.PolylinePoint;
import com.garvetor.android.navigation.core.domain.graph.PolylineTrafficEvent;
import com.garvetor.android.navigation.core.domain.graph.Segment;
import com.garvetor.android.navigation.core.domain.graph.Summary;
import com.garvetor.android.navigation.core.domain.graph.Tree;
import com.garvetor.android.navigation.core.domain.instruction.BaseInstruction;

import java.util.ArrayList;
import java.util.List;

public class GuidanceConverter implements AbstractConverter<MITItinerary, GuidanceTree> {
    SummaryConverter summaryConverter = new SummaryConverter();
    PolylinePointConverter polylinePointConverter = new PolylinePointConverter();
    PolylineTrafficEventConverter polylineTrafficEventConverter = new PolylineTrafficEventConverter();
    /**
     * Defaults to 180000 ms; for example, a tree built at clock time 1,000,000 ms gets an expiry
     * of 1,180,000 ms.
     */
    private int configurationRefreshDelayInMs = 180000;

    private GeometryConverter geometryConverter;

    public GuidanceConverter() {
        geometryConverter = new GeometryConverter();
    }

    @Override
    public GuidanceTree convert(MITItinerary input) {
        List<Segment> segments = geometryConverter.convert(input.getGeometry());
        // The start and end locations come from the first and last segments, so the geometry must
        // hold at least two points.
        Location startLocation = segments.get(0).getStartLocation();
        Location endLocation = segments.get(segments.size() - 1).getEndLocation();
        int rootBranchId = 0;
        boolean isRoot = true;
        // The root branch has id 0, no children, no instructions, a distance from start of 0 and
        // -1 as its child-in-continuity index. Its length is the summary's driving distance, while
        // the tree's total distance uses the summary's total distance.
        Branch firstBranch = new Branch(rootBranchId, segments, new ArrayList<Branch>(), isRoot, input.getSummary().getDrivingDistance(), 0,
                new ArrayList<BaseInstruction>(), input.getGeometry().getPolyline(), input.getGeometry().getZoomLevels(), -1);
        Summary summary = summaryConverter.convert(input.getSummary());
        List<PolylinePoint> polylinePoints = polylinePointConverter.convert(input.getGeometry().getPoints());
        List<PolylineTrafficEvent> trafficEvents = polylineTrafficEventConverter.convert(input.getGeometry().getTrafficEventsGeometries());
        return new GuidanceTree(startLocation, endLocation, firstBranch, input.getSummary().getTotalDistance(),
                Tree.Source.ITI, summary, polylinePoints, input.getSummary().getSignature(), System.currentTimeMillis() + configurationRefreshDelayInMs,
                input.getGeometry().getPolyline(), trafficEvents);
    }

    public void updateConfigurationRefreshDelay(int refreshdelayInMs) {
        configurationRefreshDelayInMs = refreshdelayInMs;
    }
}
