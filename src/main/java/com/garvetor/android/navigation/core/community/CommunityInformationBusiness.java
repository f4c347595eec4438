package com.garvetor.android.navigation.core.community;

import com.garvetor.android.navigation.core.domain.instruction.community.CommunityInformation;

public class CommunityInformationBusiness {
	
	/**
	 * Check if the event can be qualified as 'traveled'.
	 * 
	 * TODO: do we need different numbers depending on the EventType?
	 * TODO: how about user?
	 *
	 * @param communityInformation {@link CommunityInformation} object to check.
	 * @param distanceTraveled the distance traveled.
	 * @param supposedUserName name of the user we want to be different to consider the event qualifiable.
     *
	 * @return {@link Boolean} communityEvent qualifiable or not.
	 */
	public boolean isQualifiable(CommunityInformation communityInformation, double distanceTraveled, String supposedUserName){

        boolean isQualifiable = false;
		// Both the range and the user test are required.
		if (isInRange(communityInformation, distanceTraveled) && isDifferentUser(communityInformation, supposedUserName)){
            isQualifiable = true;
        }
        // An information already flagged qualifiable stays qualifiable, whatever the range or the
        // user.
        return isQualifiable || communityInformation.isQualifiable();
	}

    /*
     * Check if the distanceTraveled is in the traveled Range.
     */
    private boolean isInRange(CommunityInformation communityInformation, double distanceTraveled) {
	
		// The range test is left to the information's own range.
		return communityInformation.getRange().isDistanceInRange(distanceTraveled);
	}

    /*
     * Check if lastCiUser mismatch the username supposed to be qualifiable
     */
    private boolean isDifferentUser(CommunityInformation communityInformation, String supposedUserName) {
        // A null name on either side counts as different; names are compared ignoring case, so
        // "ABC" and "abc" match.
        return supposedUserName == null
            || communityInformation.getLastUpdateUserName() == null
            || ! supposedUserName.equalsIgnoreCase(communityInformation.getLastUpdateUserName());
    }
}
