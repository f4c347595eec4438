package com.garvetor.android.navigation.core.business;

import com.garvetor.android.navigation.core.domain.instruction.community.CommunityInformation;
import com.garvetor.android.navigation.core.domain.instruction.community.CommunityInformationWithBranches;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups community informations by the branches they lie on.
 */
public class CommunityInformationWithBranchesBusiness {
	         
	/**
	 * Convert a list of CommunityInformationWithBranches to map
	 * 
	 * map: key: branchId
	 *      value: list of CommunityInformation associated to this branchId
	 *
	 * @param informationWithBranchesList List of CommunityInformationWithBranches to convert to map
	 * @return a map with branchId as key and list of communityInformations as value
	 */
	public Map<Integer, List<CommunityInformation>> convertListOfCIWithBranchesToMap(List<CommunityInformationWithBranches> informationWithBranchesList) {

		Map<Integer, List<CommunityInformation>> result = new HashMap<Integer, List<CommunityInformation>>();

		// An empty input list gives an empty map.
		for (CommunityInformationWithBranches informationWithBranches : informationWithBranchesList){

			// An information with several branch ids is added under each one; an id repeated in
			// one list adds it twice.
			for (Integer branchId : informationWithBranches.getBranchIds()){
				List<CommunityInformation> informations = result.get(branchId);

				if (informations == null){
					informations = new ArrayList<CommunityInformation>();
				}

				informations.add(informationWithBranches.getCommunityInformation());
				// Storing the list is needed only for a newly created one; an existing list is
				// already in the map.
				result.put(branchId, informations);
			}

		}

		return result;
	}
}
