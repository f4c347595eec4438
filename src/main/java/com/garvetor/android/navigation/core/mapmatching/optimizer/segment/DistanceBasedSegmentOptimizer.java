/*
 * Narrows a branch's segments to a window ahead of the last matched position. Each segment report
 * stores the projected segment and the distance travelled. The next call keeps segments from that
 * segment's index onward that start within WINDOWS_LENGTH_FOR_MATMACHING of that distance. Before
 * any projection, or after clear, the full list is returned.
 */
package com.garvetor.android.navigation.core.mapmatching.optimizer.segment;

import com.garvetor.android.navigation.core.domain.graph.Segment;
import com.garvetor.android.navigation.core.mapmatching.domain.SegmentReport;

import java.util.ArrayList;
import java.util.List;

public class DistanceBasedSegmentOptimizer implements SegmentOptimizer {

    public final static double WINDOWS_LENGTH_FOR_MATMACHING = 2000;

    private Segment previousSegment;
    private double previousDistanceTraveled;

    @Override
    public void updateWithSegmentReport(SegmentReport segmentReport) {
        // A report without a projection keeps the old segment but still updates the distance, so
        // the window moves while the start index stays.
        if(segmentReport.getProjection() != null){
            this.previousSegment = segmentReport.getProjection().getSegment();
        }
        this.previousDistanceTraveled = segmentReport.getDistanceTraveled();
    }

    @Override
    public void clear() {
        previousDistanceTraveled = -1;
        previousSegment = null;
    }

    @Override
    public List<Segment> optimisedSubsetFromSegments(List<Segment> segments) {
        final List<Segment> subSegments = new ArrayList<>();
        if(previousSegment == null){
            return segments;
        }
        int start = segments.indexOf(previousSegment);


        for(int i = start; i < segments.size(); i++){
            Segment currentSegment = segments.get(i);
            // With a previous distance of 500, segments whose distance from the branch start is
            // below 2500 are kept; the loop does not stop at the first miss, so a later segment
            // can still pass.
            if(currentSegment.getDistanceFromBranchStart() < previousDistanceTraveled + WINDOWS_LENGTH_FOR_MATMACHING){
                subSegments.add(segments.get(i));
            }
        }
        return subSegments;
    }

    public double getPreviousDistanceTraveled() {
        return previousDistanceTraveled;
    }

    public Segment getPreviousSegment() {
        return previousSegment;
    }

    @Override
    public boolean shouldRetryOnFail() {
        return true;
    }
}
