/*
 * Rebuilds a CommunityInformation as a new object of the same concrete subtype, copying every
 * constructor value and replacing only the qualifiable flag. The public method dispatches on the
 * runtime type to one of four private overloads. Each overload passes the same twelve getter
 * values, in the same order, followed by the new flag. The source object is left untouched and the
 * caller receives a distinct instance.
 */
package com.garvetor.android.navigation.core.community;

import com.garvetor.android.navigation.core.domain.instruction.community.CommunityAccident;
import com.garvetor.android.navigation.core.domain.instruction.community.CommunityInformation;
import com.garvetor.android.navigation.core.domain.instruction.community.CommunityRadar;
import com.garvetor.android.navigation.core.domain.instruction.community.CommunityRoadWork;
import com.garvetor.android.navigation.core.domain.instruction.community.CommunityTrafficJam;

public class CommunityFactory {
	
	public CommunityInformation duplicateWithNewQualifiable(CommunityInformation newInstruction, boolean isQualifiable) {
		
		// The casts make Java pick a typed private overload; without them the call would resolve
		// by static type to this same public method and recurse without end.
		if (newInstruction instanceof CommunityAccident){
			return duplicateWithNewQualifiable((CommunityAccident) newInstruction, isQualifiable);
		}
		else if (newInstruction instanceof CommunityRadar){
			return duplicateWithNewQualifiable((CommunityRadar) newInstruction, isQualifiable);
		}
		else if (newInstruction instanceof CommunityRoadWork){
			return duplicateWithNewQualifiable((CommunityRoadWork) newInstruction, isQualifiable);
		}
		else if (newInstruction instanceof CommunityTrafficJam){
			return duplicateWithNewQualifiable((CommunityTrafficJam) newInstruction, isQualifiable);
		}
		
		// Any other subtype, and a null argument (instanceof is false for null), falls through to
		// null rather than throwing, so callers must handle a null result.
		return null;
	}



	private CommunityAccident duplicateWithNewQualifiable(CommunityAccident originInstruction, boolean isQualifiable) {
		// The arguments follow the CommunityAccident constructor order used by
		// CommunityInstructionConverter: coordinates, the three state distances, coordinate
		// distance, priority, bearing, speed limit, poi id, minutes, user name, then the flag.
		// Reordering either side silently swaps same-typed values.
		return new CommunityAccident(originInstruction.getLatitude(), originInstruction.getLongitude(), 
				originInstruction.getVigilanceStartDistance(), originInstruction.getActionStartDistance(), 
				originInstruction.getEndDistance(), originInstruction.getCoordinateDistance(), 
				originInstruction.getPriority(), originInstruction.getBearing(), 
				originInstruction.getSpeedLimit(), originInstruction.getPoiId(), 
				originInstruction.getMinutesSinceLastUpdate(), originInstruction.getLastUpdateUserName(),
                isQualifiable);
	}
	

	private CommunityRadar duplicateWithNewQualifiable(CommunityRadar originInstruction, boolean isQualifiable) {
		// Copies the radar's stored distances, which the converter derived from the action length
		// around the coordinate, rather than recomputing them here.
		return new CommunityRadar(originInstruction.getLatitude(), originInstruction.getLongitude(), 
				originInstruction.getVigilanceStartDistance(), originInstruction.getActionStartDistance(), 
				originInstruction.getEndDistance(), originInstruction.getCoordinateDistance(), 
				originInstruction.getPriority(), originInstruction.getBearing(), 
				originInstruction.getSpeedLimit(), originInstruction.getPoiId(), 
				originInstruction.getMinutesSinceLastUpdate(), originInstruction.getLastUpdateUserName(),
                isQualifiable);
	}	
	
	private CommunityRoadWork duplicateWithNewQualifiable(CommunityRoadWork originInstruction, boolean isQualifiable) {
		// Same twelve-value copy as the accident overload, with only the flag changed.
		return new CommunityRoadWork(originInstruction.getLatitude(), originInstruction.getLongitude(), 
				originInstruction.getVigilanceStartDistance(), originInstruction.getActionStartDistance(), 
				originInstruction.getEndDistance(), originInstruction.getCoordinateDistance(), 
				originInstruction.getPriority(), originInstruction.getBearing(), 
				originInstruction.getSpeedLimit(), originInstruction.getPoiId(), 
				originInstruction.getMinutesSinceLastUpdate(), originInstruction.getLastUpdateUserName(),
                isQualifiable);
	}	
	
	private CommunityTrafficJam duplicateWithNewQualifiable(CommunityTrafficJam originInstruction, boolean isQualifiable) {
		// Same twelve-value copy; the end distance kept here already includes any action length
		// added at conversion.
		return new CommunityTrafficJam(originInstruction.getLatitude(), originInstruction.getLongitude(), 
				originInstruction.getVigilanceStartDistance(), originInstruction.getActionStartDistance(), 
				originInstruction.getEndDistance(), originInstruction.getCoordinateDistance(), 
				originInstruction.getPriority(), originInstruction.getBearing(), 
				originInstruction.getSpeedLimit(), originInstruction.getPoiId(), 
				originInstruction.getMinutesSinceLastUpdate(), originInstruction.getLastUpdateUserName(),
                isQualifiable);
	}
}
