/*
 * Picks the better of two branch reports by a score built from projection distance and heading,
 * and can hold on to the previously chosen branch. A report in the IN state beats one in the OUT
 * state; otherwise the lower score wins. After updatePreviousReport stores an optimum,
 * getReportWithBestLuckForLastBranch re-matches a location against that report's branch and keeps
 * it while shouldApplyPrivilegy allows.
 */
package com.garvetor.android.navigation.core.mapmatching.selector;

import android.location.Location;

import com.garvetor.android.navigation.core.business.SpeedVerificator;
import com.garvetor.android.navigation.core.domain.graph.Branch;
import com.garvetor.android.navigation.core.domain.graph.Segment;
import com.garvetor.android.navigation.core.mapmatching.domain.BranchReport;
import com.garvetor.android.navigation.core.mapmatching.domain.MapMatchingState;
import com.garvetor.android.navigation.core.mapmatching.domain.SegmentReport;
import com.garvetor.android.navigation.core.mapmatching.matcher.SegmentMatcher;
import com.garvetor.android.navigation.core.utils.LocationUtils;

import java.util.List;

public class CapAndDistanceBasedBranchReportSelector extends BranchReportSelector{

    private BranchReport previousReport;
    SpeedVerificator speedVerificator = new SpeedVerificator();

    public CapAndDistanceBasedBranchReportSelector(SegmentMatcher segmentMatcherForSelectReportOfBranch) {
        super(segmentMatcherForSelectReportOfBranch);
    }

    @Override
    public BranchReport getBestBranchReport(BranchReport currentReport, BranchReport nextReport){

        // Either report may be null and the other is returned; two nulls give null.
        if(nextReport == null){
            return currentReport;
        }
        if(currentReport == null){
            return nextReport;
        }

        // Always prioritize Inside Report
        if(nextReport.getSegmentReport().getState() == MapMatchingState.OUT && currentReport.getSegmentReport().getState() == MapMatchingState.IN){
            return currentReport;
        }
        if(nextReport.getSegmentReport().getState() == MapMatchingState.IN && currentReport.getSegmentReport().getState() == MapMatchingState.OUT){
            return nextReport;
        }

        // Equal scores keep the current report, so among equally scored reports the earlier one
        // stays.
        double scoreCurrent = getScore(currentReport);
        double scoreNext = getScore(nextReport);
        return scoreCurrent <= scoreNext ? currentReport : nextReport;
    }


    public void updatePreviousReport(BranchReport optimumBranchReport){
        this.previousReport = optimumBranchReport;
    }

    public BranchReport getReportWithBestLuckForLastBranch(BranchReport currentReport, Location fromPreviousLocation){
        if(getPreviousReport() == null){
            return currentReport;
        }
        if(currentReport == null){
            return getPreviousReport();
        }
        // Branches are compared by reference, so two distinct branch objects always go to the
        // re-match below.
        if(getPreviousReport().getBranch() == currentReport.getBranch()){
            return currentReport; // Both report are for the same branch
        }
        // Builds a fresh report for the stored branch from the given location; if
        // shouldApplyPrivilegy rejects it, the current report is kept.
        BranchReport reportForPreviousBranch = createReportFromBranch(fromPreviousLocation, previousReport.getBranch());
        if(shouldApplyPrivilegy(reportForPreviousBranch, previousReport)){
            return reportForPreviousBranch;
        }
        return currentReport;
    }


    public BranchReport getPreviousReport() {
        return previousReport;
    }

    BranchReport createReportFromBranch(Location fromPreviousLocation, Branch branch) {
        List<Segment> segments = branch.getSegments();
        // The matcher is shared by every call on this selector, so it is cleared before matching
        // this branch's segments.
        segmentMatcherForSelectReportOfBranch.clear();
        SegmentReport segmentReport = segmentMatcherForSelectReportOfBranch.buildMapMatchingReportForLocation(fromPreviousLocation, segments);
        return new BranchReport(segmentReport, branch, 0);
    }

    public boolean shouldApplyPrivilegy(BranchReport reportForPreviousBranch, BranchReport previousReport) {
        // Keeps the previous branch while its new score is below 1.2 times its old one: with an
        // old score of 20, any new score under 24 passes. If the old score is Double.MAX_VALUE,
        // the product overflows to infinity, so the check passes whenever the new report has a projection.
        return reportForPreviousBranch.getSegmentReport().getProjection() != null
                && getScore(reportForPreviousBranch) < getScore(previousReport) * 1.2;
    }

    /**
     * Score is the distance to the projected segment, plus half the course difference when the
     * speed is trusted for bearing: distance 10 and difference 30 give 25. With no projection the
     * score is Double.MAX_VALUE, so any projected report beats it.
     */
    public double getScore(BranchReport branchReport){
        if(branchReport.getSegmentReport().getProjection() == null){
            return Double.MAX_VALUE;
        }
        double score = branchReport.getSegmentReport().getProjection().getDistanceToSegment();
        Location projectionLocation = branchReport.getSegmentReport().getProjection().getLocation();
        if(speedVerificator.isTrustSpeedForBearing(projectionLocation.getSpeed()) == true){
            Segment segment = branchReport.getSegmentReport().getProjection().getSegment();
            double courseDifference = LocationUtils.courseDifference(projectionLocation.getBearing(), segment.getBearing());
            score += courseDifference / 2;
        }

        return score;
    }


}
