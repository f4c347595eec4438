package com.garvetor.android.navigation.core.community;

import com.garvetor.android.navigation.core.domain.instruction.community.CommunityInformation;
import com.garvetor.android.navigation.core.domain.instruction.community.CommunityInformationWithBranches;

import java.util.ArrayList;
import java.util.List;

/**
 * This component should qualify the aggregations periodically since the
 * computing time is small. A new object will be created if any object inside
 * has to change state. Otherwise, the object will be kept alive.
 * 
 * Think about HashMap with distance as key and aggregated CI as value to avoid looping through the list.
 * With this, we could also implements a more efficient equals/hashCode to avoid recreating useless objects
 */
public class CommunityQualifier {

    CommunityInformationBusiness communityInformationBusiness = new CommunityInformationBusiness();

    CommunityFactory communityFactory = new CommunityFactory();


    /**
     * Iterates through all objects, if any becomes qualifiable with
     * the current username, it is then copied and added to a new list. Refs are
     * kept at all other indices. Exemple : [(qualified0),notQualified1,(qualified2)]
     * if notQualified1 must be replaced : newList = [(qualified0), qualified1,
     * (qualified2)]
     * 
     * @param currentInstructions
     *            list to iterate on
     * @param distanceTraveled
     *            current distanceTraveled in tree
     * @param currentUserName
     *            current username representing the current user
     * @return A new list if any replacement was needed. Otherwise, the
     *         currentInstructions object is returned.
     */
    public List<CommunityInformationWithBranches> qualify(List<CommunityInformationWithBranches> currentInstructions, double distanceTraveled, String currentUserName) {

        // Always filled with every element, but only returned if at least one element was
        // promoted.
        List<CommunityInformationWithBranches> newInstructions = new ArrayList<>();

        // Flips to false on the first promotion and never back. It decides which list is returned.
        boolean sameList = true;

        // A null list throws here. An empty list returns the same empty list.
        for (CommunityInformationWithBranches cIWithBranches : currentInstructions) {
            // Recomputed for every element on each call with the current distance and user.
            boolean qualifiable = communityInformationBusiness.isQualifiable(cIWithBranches.getCommunityInformation(), distanceTraveled, currentUserName);

            // Only the false to true transition makes a copy. Already-qualifiable items are kept
            // as they are even if this check now fails, so qualification is never revoked here.
            if (!cIWithBranches.getCommunityInformation().isQualifiable() && qualifiable) {

                sameList = false;
                CommunityInformationWithBranches mergeCIWithBranches = duplicateCIWithBranchesWithNewQualifiable(cIWithBranches, qualifiable);
                newInstructions.add(mergeCIWithBranches);

            } else {
                // Unchanged elements keep the same reference, so identity and order match the
                // input.
                newInstructions.add(cIWithBranches);
            }

        }

        // we did not touch any of the object (not a single object
        // changing from non-qualifiable to qualifiable) so we return the
        // original list. A boolean set in the loop tracks whether
        // anything changed
        return sameList ? currentInstructions : newInstructions;
    }

    /**
     * Should call the community factory to create an object with a new qualifiable status
     * without reconstructing the whole object but setting the property.
     * Object creation will still need to call the super() constructor but a user of the
     * qualifier should not have to care about it
     * 
     * @param newCIWithBranches
     * @param qualifiable
     * @return
     */
    private CommunityInformationWithBranches duplicateCIWithBranchesWithNewQualifiable(CommunityInformationWithBranches newCIWithBranches, boolean qualifiable) {

        // The factory copies the information with the new flag. The original object is left
        // unchanged.
        CommunityInformation mergeCI = communityFactory.duplicateWithNewQualifiable(newCIWithBranches.getCommunityInformation(), qualifiable);

        // The branch id list is shared by reference between the old and new wrapper.
        return new CommunityInformationWithBranches(mergeCI, newCIWithBranches.getBranchIds());

    }
}
