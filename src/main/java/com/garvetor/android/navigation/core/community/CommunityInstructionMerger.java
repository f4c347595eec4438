package com.garvetor.android.navigation.core.community;

import com.garvetor.android.navigation.core.domain.instruction.community.CommunityInformation;
import com.garvetor.android.navigation.core.domain.instruction.community.CommunityInformationWithBranches;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Carries qualification state from the previous mapping over to a fresh one.
 */
public class CommunityInstructionMerger {

    CommunityFactory communityFactory;

    public CommunityInstructionMerger(){
        this.communityFactory = new CommunityFactory();
    }

    /**
     * Merge the new map matched instructions with the current mapping: each new instruction
     * that was already in the current mapping (same id) keeps the qualifiable state of the old one.
     *
     * @param currentMapping the previous mapped instructions
     * @param newMapMatchedInstructions the new instructions, that we qualify
     * @return {@link List <CommunityInformationWithBranches>} the new instructions with their merged qualification
     */

    public List<CommunityInformationWithBranches> merge(
            List<CommunityInformationWithBranches> currentMapping, List<CommunityInformationWithBranches> newMapMatchedInstructions) {

        //only the new instructions are kept, with the qualification of the old ones
        List<CommunityInformationWithBranches> communityInformationsUpdated = new ArrayList<CommunityInformationWithBranches>();

        // A null new list gives an empty list, not the old mapping; old informations missing from
        // the new list are dropped.
        if (newMapMatchedInstructions != null){
            // Keyed by information id; when two entries share an id, the last one wins.
            Map<Long, CommunityInformationWithBranches> oldMapMatchedInstructions = generateMap(currentMapping);

            CommunityInformationWithBranches mergeInformation;
            //copy the qualification of the matching old instruction, if any
            for(CommunityInformationWithBranches instruction : newMapMatchedInstructions){
                // Ids not seen before keep the converter's flag, and matched ids take the old
                // flag.
                mergeInformation = mergeQualifiable(oldMapMatchedInstructions, instruction);
                communityInformationsUpdated.add(mergeInformation);
            }
        }

        return communityInformationsUpdated;
    }

    private Map<Long, CommunityInformationWithBranches> generateMap(List<CommunityInformationWithBranches> list){

        Map<Long, CommunityInformationWithBranches> map = new HashMap<Long, CommunityInformationWithBranches>();

        // A null current mapping gives an empty map, so nothing is carried over.
        if (list != null){
            for(CommunityInformationWithBranches informationWithBranches : list){
                map.put(informationWithBranches.getCommunityInformationId(), informationWithBranches);
            }
        }

        return map;
    }

    private CommunityInformationWithBranches mergeQualifiable(Map<Long, CommunityInformationWithBranches> oldMapMatchedInstructions,
                                                              CommunityInformationWithBranches newCIWithBranches){

        // A null entry in the new list passes through and is added as null.
        if (oldMapMatchedInstructions != null && newCIWithBranches != null){

            CommunityInformationWithBranches oldCIWithBranches = oldMapMatchedInstructions.get(newCIWithBranches.getCommunityInformationId());

            if (oldCIWithBranches != null){
                // A new object is built for every matched id, even when the flag is unchanged.
                newCIWithBranches = duplicateCIWithBranchesWithNewQualifiable(newCIWithBranches, oldCIWithBranches.getCommunityInformation().isQualifiable());
            }
        }

        return newCIWithBranches;
    }

    private CommunityInformationWithBranches duplicateCIWithBranchesWithNewQualifiable(CommunityInformationWithBranches newCIWithBranches, boolean isQualifiable) {

        // A subtype the factory does not handle comes back as null, and the wrapper then holds a
        // null information.
        CommunityInformation mergeCI = communityFactory.duplicateWithNewQualifiable(newCIWithBranches.getCommunityInformation(), isQualifiable);

        // Branch ids come from the new instruction, not the old one.
        return new CommunityInformationWithBranches(mergeCI, newCIWithBranches.getBranchIds());
    }
}
