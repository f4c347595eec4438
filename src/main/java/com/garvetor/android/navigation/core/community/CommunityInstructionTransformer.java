package com.garvetor.android.navigation.core.community;

import com.garvetor.android.navigation.core.business.BranchBusiness;
import com.garvetor.android.navigation.core.domain.graph.Tree;
import com.garvetor.android.navigation.core.domain.instruction.community.CommunityInformation;
import com.garvetor.android.navigation.core.domain.instruction.community.CommunityInformationWithBranches;
import com.garvetor.android.navigation.core.mapmatching.domain.BranchReport;
import com.garvetor.android.navigation.core.mapmatching.domain.MapMatchingState;
import com.garvetor.android.navigation.core.mapmatching.matcher.BranchMatcherFactory;
import com.garvetor.community.model.instruction.CommunityInstruction;

import java.util.ArrayList;
import java.util.List;

/**
 * Transforms the communityInstructions originally received from the server to
 * the ones that can be handled in the aggregation points
 * This object calls a mapmatching to complete the entities and performs the conversion
 * by using an injected converter
 */

public class CommunityInstructionTransformer {

    /**
     * Built once per route tree and reused for every instruction passed to transform.
     */
    private CommunityMapMatcher communityMapMatcher;
    private CommunityInstructionConverter ciConverter;

    /**
     * Instantiates the transformer with the given map matcher and converter
     * @param communityMapMatcher
     * @param communityInstructionConverter
     */
    protected CommunityInstructionTransformer(CommunityMapMatcher communityMapMatcher, CommunityInstructionConverter communityInstructionConverter) {

        this.ciConverter = communityInstructionConverter;
        this.communityMapMatcher = communityMapMatcher;
    }


    /**
     * Entry point
     * @param instructions
     * @return
     */
    public List<CommunityInformationWithBranches> transform(List<CommunityInstruction> instructions){

        // Never returns null: a null input list gives an empty result, not an exception.
        List<CommunityInformationWithBranches> result = new ArrayList<>();
        if (instructions != null) {

            for (CommunityInstruction communityInstruction : instructions) {

                // Each instruction is map-matched on its own; there is no ordering dependency
                // between instructions.
                BranchReport branchReport = communityMapMatcher.mapMatch(communityInstruction);

                // Rejected reports are dropped silently, so the result can be shorter than the
                // input. Input order is kept for the accepted ones.
                if (isReportAcceptable(branchReport)) {
                    result.add(createInformationWithLinkedBranches(communityInstruction, branchReport));
                }
            }
        }
        return result;
    }


    /**
     * Converts the server value object in an instruction and links the relative branches Ids thanks to its linked branches
     * @param communityInstruction
     * @param branchReport
     * @return
     */
    private CommunityInformationWithBranches createInformationWithLinkedBranches(CommunityInstruction communityInstruction, BranchReport branchReport) {

        // Conversion must come first, because the branch interval below is built from the
        // converted distances.
        CommunityInformation communityInformation = convertWithReport(communityInstruction, branchReport);
        return associateCommunityInstructionWithBranchIds(communityInformation, branchReport);

    }

    /**
     * Get the related branches starting from the correct one with the mapmatcher
     * @param communityInformation
     * @param branchReport
     * @return
     */
    private CommunityInformationWithBranches associateCommunityInstructionWithBranchIds(CommunityInformation communityInformation, BranchReport branchReport) {

        BranchBusiness.Interval communityRelativeInterval = new BranchBusiness.Interval(communityInformation.getVigilanceStartDistance(), communityInformation.getEndDistance());
        // The interval runs from the vigilance start to the end distance of the converted
        // information.
        List<Integer> relatives = branchBusiness.getRelativesBranchIdWithInterval(branchReport.getBranch(), communityRelativeInterval);
        // The matched branch's own id is appended after its relatives. This relies on the returned
        // list accepting additions.
        relatives.add(branchReport.getBranch().getIdentifier());

        return new CommunityInformationWithBranches(communityInformation, relatives);
    }



    /**
     * Accepted only when there is a report and its segment state is not OUT. A non-null report is
     * assumed to carry a segment report.
     */
    private boolean isReportAcceptable(BranchReport report) {
        boolean acceptable = false;

        // if too far from route, then this is not acceptable
        if (report != null) {
            if (report.getSegmentReport().getState() != MapMatchingState.OUT) {
                acceptable = true;
            }
        }
        return acceptable;
    }



    /**
     * Converts the value object in a useable instruction on the route
     * @param report
     * @return
     */
    private CommunityInformation convertWithReport(CommunityInstruction communityInstruction, BranchReport report) {

        // Uses the projected point on the route and the distance traveled to it, not the raw
        // instruction coordinates.
        return ciConverter.convert(communityInstruction,
                report.getSegmentReport().getDistanceTraveled(),
                report.getSegmentReport().getProjection().getLocation().getLatitude(),
                report.getSegmentReport().getProjection().getLocation().getLongitude());
    }


    /**
     * A field initializer, so it is set for every instance, whichever constructor is used.
     */
    BranchBusiness branchBusiness = new BranchBusiness();


    /**
     * Instantiates the transformer with a simple factory
     * @param routeTree
     */
    public CommunityInstructionTransformer(Tree routeTree) {


        // Injection
        this(new CommunityMapMatcher(routeTree, new BranchMatcherFactory()), new CommunityInstructionConverter());
    }
}
