/*
 * Holds reported instructions locally until the community server returns a matching one or five
 * minutes pass. addDeclarationToBuffer converts each ReportInstruction through a factory bound to
 * the current user name. updateInstruction receives the instructions of a newly received
 * community. It first drops entries that have timed out, then drops entries that match a new
 * instruction by event type and lie within 10 meters of it. getInstructions exposes what remains,
 * so a caller can append it to the server list.
 */
package com.garvetor.android.navigation.core.proxy;

import android.location.Location;

import com.garvetor.android.navigation.core.business.TimedCommunityInstructionFactory;
import com.garvetor.android.navigation.core.domain.instruction.community.TimedCommunityInstruction;
import com.garvetor.android.navigation.core.utils.LocationUtils;
import com.garvetor.community.model.instruction.CommunityInstruction;
import com.garvetor.community.model.instruction.ReportInstruction;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

public class CommunityBuffer {
    /**
     * Match radius in meters; a distance of exactly 10 still counts as close.
     */
    private static int CLOSE_AREA_IN_METER = 10; // 10 meters
    /**
     * 300000 ms is five minutes; an entry expires once the current time is at or past its creation
     * time plus this value.
     */
    private static long TIME_FOR_TIMEOUT_IN_MILLISECOND = 300000; //5minutes
    private Collection<TimedCommunityInstruction> bufferedInformations = new ArrayList<>();
    TimedCommunityInstructionFactory communityInstructionFactory;
    /**
     * Reassigned with the current time on every isTimedOut call, so each check reads a fresh
     * clock.
     */
    Calendar calendar;

    public CommunityBuffer(String communityUserName) {
        createFactory(communityUserName);
    }

    public void updateUserName(String communityUserName) {
        createFactory(communityUserName);
    }

    private void createFactory(String communityUserName) {
        communityInstructionFactory = new TimedCommunityInstructionFactory(communityUserName);
    }

    public void addDeclarationToBuffer(ReportInstruction reportInstruction) {
        // Converted with the factory for the user name current at this call; a later rename leaves
        // entries already buffered unchanged.
        TimedCommunityInstruction timedCommunityInstruction = communityInstructionFactory.convert(reportInstruction);
        bufferedInformations.add(timedCommunityInstruction);
    }

    public void updateInstruction(Collection<CommunityInstruction> listOfCIInNewCommunity) {
        // Expired entries are removed first, so the similarity scan only runs over live ones.
        deleteTimedOutInstruction();
        deleteSimilarInstruction(listOfCIInNewCommunity);
    }

    private void deleteSimilarInstruction(Collection<CommunityInstruction> listOfCIInNewCommunity) {

        // Iterates a copy because removing from bufferedInformations while looping over it would
        // throw ConcurrentModificationException.
        List<TimedCommunityInstruction> tempInstruction = new ArrayList<>(bufferedInformations);

        for (TimedCommunityInstruction eachCIInBuffer : tempInstruction) {
            for (CommunityInstruction eachNewInstruction : listOfCIInNewCommunity) {
                if (isSimilar(eachCIInBuffer, eachNewInstruction)) {
                    bufferedInformations.remove(eachCIInBuffer);
                    // One match is enough to drop the buffered entry, so the inner loop stops.
                    break;
                }
            }
        }
    }

    private boolean isSimilar(CommunityInstruction communityInstruction, CommunityInstruction newInstruction) {
        return isSameType(communityInstruction, newInstruction) && isWithinCloseArea(communityInstruction, newInstruction);
    }

    private boolean isSameType(CommunityInstruction communityInstruction, CommunityInstruction newInstruction) {
        // Event types are compared with ==, not equals.
        return communityInstruction.getEventType() == newInstruction.getEventType();
    }

    private boolean isWithinCloseArea(CommunityInstruction communityInstruction, CommunityInstruction newInstruction) {
        Location firstLocation = generateLocationOfCommunityInstruction(communityInstruction);
        Location seondeLocation = generateLocationOfCommunityInstruction(newInstruction);

        // Example: a buffered and a new instruction of the same type 8 m apart are similar; at 12
        // m apart the buffered one stays.
        return firstLocation.distanceTo(seondeLocation) <= CLOSE_AREA_IN_METER;
    }

    private Location generateLocationOfCommunityInstruction(CommunityInstruction communityInstruction) {
        Location firstLocation = new Location(LocationUtils.LOCATION_FOR_COMPUTATION);
        firstLocation.setLatitude(communityInstruction.getLatitude());
        firstLocation.setLongitude(communityInstruction.getLongitude());
        return firstLocation;
    }

    private void deleteTimedOutInstruction() {
        List<TimedCommunityInstruction> tempInstruction = new ArrayList<>(bufferedInformations);

        for (TimedCommunityInstruction timedCommunityInstruction : tempInstruction)
            if (isTimedOut(timedCommunityInstruction))
                bufferedInformations.remove(timedCommunityInstruction);
    }

    private boolean isTimedOut(TimedCommunityInstruction timedCommunityInstruction) {
        updateCalendar();
        return calendar.getTimeInMillis() >= timedCommunityInstruction.getCreationTimeInMilliSecond() + TIME_FOR_TIMEOUT_IN_MILLISECOND;
    }

    void updateCalendar() {
        calendar = Calendar.getInstance();
    }

    public Collection<? extends CommunityInstruction> getInstructions() {
        // Returns the buffer itself, not a copy, so callers see later removals.
        return bufferedInformations;
    }
}
