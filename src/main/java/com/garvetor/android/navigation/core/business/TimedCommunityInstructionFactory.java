/*
 * Builds a TimedCommunityInstruction from a ReportInstruction. It copies the report's coordinates,
 * bearing and event type and stamps the result with the user name given at construction. convert
 * refreshes the calendar field first and then reads that one instant for both the poi id and the
 * creation time, so both values come from the same moment within a call.
 */
package com.garvetor.android.navigation.core.business;

import android.location.Location;

import com.garvetor.android.navigation.core.domain.instruction.community.TimedCommunityInstruction;
import com.garvetor.community.model.enums.EventType;
import com.garvetor.community.model.instruction.ReportInstruction;

import java.util.Calendar;

public class TimedCommunityInstructionFactory {
    private String username;
    Calendar calendar;

    public TimedCommunityInstructionFactory(String username){
        this.username = username;
    }

    public TimedCommunityInstruction convert (ReportInstruction reportInstruction) {

        // This must run before the calendar reads below; otherwise they would use the instant of
        // an earlier call, or a field that is still null on the first call.
        updateCalendar();
        EventType type = reportInstruction.getEventType();
        Location location = reportInstruction.getLocation();

        TimedCommunityInstruction timedCommunityInstruction = new TimedCommunityInstruction();
        timedCommunityInstruction.setLatitude(location.getLatitude());
        timedCommunityInstruction.setLongitude(location.getLongitude());
        timedCommunityInstruction.setPriority(getPriorityWithType(type));
        // The float bearing is truncated toward zero, so 45.9 becomes 45.
        timedCommunityInstruction.setBearing((int)location.getBearing());
        timedCommunityInstruction.setSpeedLimit(0);
        //TODO define community poi ID
        timedCommunityInstruction.setPoiId((int)calendar.getTimeInMillis());
        timedCommunityInstruction.setMinutesSinceLastUpdate(0);
        timedCommunityInstruction.setLastUpdateUserName(username);
        timedCommunityInstruction.setActionLength(getActionLengthWithType(type));
        timedCommunityInstruction.setEventType(type);
        timedCommunityInstruction.setCreationTimeInMilliSecond(calendar.getTimeInMillis());

        return timedCommunityInstruction;
    }

    /// for test
    void updateCalendar() {
        calendar = Calendar.getInstance();
    }

    //Get Priority with the type
    //TODO: define the priority and see if it has to be here
    private int getPriorityWithType(EventType type) {

        return 0;
    }

    private Integer getActionLengthWithType(EventType type) {
        int length = 0;
        // Only DANGER_ZONE gets an action length of 500; every other type, including null, keeps
        // 0.
        if (type == EventType.DANGER_ZONE){
            length = 500;
        }
        return length;
    }
}
