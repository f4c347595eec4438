/*
 * Holds one maneuver instruction as a set of values fixed at construction: position, speed and
 * heading go to the MITBaseInstruction base, while the distances, end time, announcement texts,
 * polylines, vigilance messages and the rest, vigilance and action speech messages stay here. The
 * constructor sets every field once and the getters only read them. Nothing changes after
 * construction apart from what callers do through shared references such as the polyline list.
 * equals and hashCode compare the base state first and then every local field, and MITMotorWayExit
 * builds on both.
 */
package com.garvetor.android.itinerary.domain.instruction.maneuver;

import com.garvetor.android.itinerary.domain.instruction.MITBaseInstruction;
import com.garvetor.android.itinerary.domain.instruction.MITIVigilanceMessage;
import com.garvetor.android.itinerary.domain.instruction.MITPolyline;
import com.garvetor.android.itinerary.domain.instruction.MITSpeechMessage;

import java.util.ArrayList;
import java.util.List;

public class MITManeuver extends MITBaseInstruction {

    /**
     * The three distances are stored as given; no range or order among them is checked here.
     */
    private double displaySchemaDistance;
    private double hideSchemaDistance;
    private double startPreAnnouncementDistance;
    private long endTime;
    private String announcement;
    private int preDefinedShematId;
    private MITPolyline mainPolyline;
    /**
     * The constructor always replaces this empty list with its own argument, so the field holds
     * whatever the caller passed, including null.
     */
    private List<MITPolyline> adjacentsPolylines = new ArrayList<>();
    private MITIVigilanceMessage vigilanceMessage;
    private String mainDirectionInAction;
    private String mainDirectionInVigilance;
    private MITSpeechMessage restPhaseSpeechMessage;
    private MITSpeechMessage vigilancePhaseSpeechMessage;
    private MITSpeechMessage actionPhaseSpeechMessage;
    private MITIVigilanceMessage vigilanceMessage3d;
    private String announcement3d;
    private int schemaCode3d;


    /**
     * No argument is checked, so null object arguments are stored as they are; equals, hashCode
     * and toString each treat a null field as a value of its own.
     */
    public MITManeuver(double latitude, double longitude, double altitude, double speed,
                       double heading, double displaySchemaDistance, double hideSchemaDistance,
                       double startPreAnnouncementDistance, long endTime,
                       MITIVigilanceMessage vigilanceMessage, String announcement,
                       int preDefinedShematId, MITPolyline mainPolyline,
                       List<MITPolyline> adjacentsPolylines, String mainDirectionInAction,
                       String mainDirectionInVigilance, MITSpeechMessage restPhaseSpeechMessage,
                       MITSpeechMessage vigilancePhaseSpeechMessage,
                       MITSpeechMessage actionPhaseSpeechMessage,
                       MITIVigilanceMessage vigilanceMessage3d, String announcement3d,
                       int schemaCode3d) {
        // The base gets the position and motion values plus a fixed -1.0 as its last argument; no
        // constructor parameter feeds that slot.
        super(latitude, longitude, altitude, speed, heading, -1.0);
        this.displaySchemaDistance = displaySchemaDistance;
        this.hideSchemaDistance = hideSchemaDistance;
        this.startPreAnnouncementDistance = startPreAnnouncementDistance;
        this.endTime = endTime;
        this.vigilanceMessage = vigilanceMessage;
        this.announcement = announcement;
        this.preDefinedShematId = preDefinedShematId;
        this.mainPolyline = mainPolyline;
        // Stores the caller's list reference without copying it, so later changes the caller makes
        // to that list show through getAdjacentsPolylines and shift the results of equals and
        // hashCode.
        this.adjacentsPolylines = adjacentsPolylines;
        this.mainDirectionInAction = mainDirectionInAction;
        this.mainDirectionInVigilance = mainDirectionInVigilance;
        this.restPhaseSpeechMessage = restPhaseSpeechMessage;
        this.vigilancePhaseSpeechMessage = vigilancePhaseSpeechMessage;
        this.actionPhaseSpeechMessage = actionPhaseSpeechMessage;
        this.vigilanceMessage3d = vigilanceMessage3d;
        this.announcement3d = announcement3d;
        this.schemaCode3d = schemaCode3d;
    }

    public double getDisplaySchemaDistance() {
        return displaySchemaDistance;
    }

    public double getHideSchemaDistance() {
        return hideSchemaDistance;
    }

    public double getStartPreAnnouncementDistance() {
        return startPreAnnouncementDistance;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public int getPreDefinedShematId() {
        return preDefinedShematId;
    }

    public MITPolyline getMainPolyline() {
        return mainPolyline;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it modifies this maneuver.
     */
    public List<MITPolyline> getAdjacentsPolylines() {
        return adjacentsPolylines;
    }

    public MITIVigilanceMessage getVigilanceMessage() {
        return vigilanceMessage;
    }

    public String getMainDirectionInAction() {
        return mainDirectionInAction;
    }

    public String getMainDirectionInVigilance() {
        return mainDirectionInVigilance;
    }

    public MITSpeechMessage getRestPhaseSpeechMessage() {
        return restPhaseSpeechMessage;
    }

    public MITSpeechMessage getVigilancePhaseSpeechMessage() {
        return vigilancePhaseSpeechMessage;
    }

    public MITSpeechMessage getActionPhaseSpeechMessage() {
        return actionPhaseSpeechMessage;
    }

    public MITIVigilanceMessage getVigilanceMessage3d() {
        return vigilanceMessage3d;
    }

    public String getAnnouncement3d() {
        return announcement3d;
    }

    public int getSchemaCode3d() {
        return schemaCode3d;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Matching on getClass rather than instanceof means a plain MITManeuver never equals a
        // subclass instance such as MITMotorWayExit, even when every shared field matches, which
        // keeps equals symmetric across the hierarchy.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        MITManeuver that = (MITManeuver) o;

        // Double.compare treats two NaN values as equal and treats 0.0 and -0.0 as different,
        // unlike ==, which matches how hashCode hashes the raw bits.
        if (Double.compare(that.displaySchemaDistance, displaySchemaDistance) != 0) return false;
        if (Double.compare(that.hideSchemaDistance, hideSchemaDistance) != 0) return false;
        if (Double.compare(that.startPreAnnouncementDistance, startPreAnnouncementDistance) != 0)
            return false;
        if (endTime != that.endTime) return false;
        if (preDefinedShematId != that.preDefinedShematId) return false;
        if (schemaCode3d != that.schemaCode3d) return false;
        // Each object field follows the same pattern: two nulls count as equal, one null against a
        // non-null value does not, and otherwise the field's own equals decides.
        if (announcement != null ? !announcement.equals(that.announcement) : that.announcement != null)
            return false;
        if (mainPolyline != null ? !mainPolyline.equals(that.mainPolyline) : that.mainPolyline != null)
            return false;
        // List equality compares elements in order, so the same polylines in a different order
        // make two maneuvers unequal.
        if (adjacentsPolylines != null ? !adjacentsPolylines.equals(that.adjacentsPolylines) : that.adjacentsPolylines != null)
            return false;
        if (vigilanceMessage != null ? !vigilanceMessage.equals(that.vigilanceMessage) : that.vigilanceMessage != null)
            return false;
        if (mainDirectionInAction != null ? !mainDirectionInAction.equals(that.mainDirectionInAction) : that.mainDirectionInAction != null)
            return false;
        if (mainDirectionInVigilance != null ? !mainDirectionInVigilance.equals(that.mainDirectionInVigilance) : that.mainDirectionInVigilance != null)
            return false;
        if (restPhaseSpeechMessage != null ? !restPhaseSpeechMessage.equals(that.restPhaseSpeechMessage) : that.restPhaseSpeechMessage != null)
            return false;
        if (vigilancePhaseSpeechMessage != null ? !vigilancePhaseSpeechMessage.equals(that.vigilancePhaseSpeechMessage) : that.vigilancePhaseSpeechMessage != null)
            return false;
        if (actionPhaseSpeechMessage != null ? !actionPhaseSpeechMessage.equals(that.actionPhaseSpeechMessage) : that.actionPhaseSpeechMessage != null)
            return false;
        if (vigilanceMessage3d != null ? !vigilanceMessage3d.equals(that.vigilanceMessage3d) : that.vigilanceMessage3d != null)
            return false;
        return announcement3d != null ? announcement3d.equals(that.announcement3d) : that.announcement3d == null;

    }

    @Override
    public int hashCode() {
        // Starts from the base hash and folds in each field with the usual multiply-by-31 step,
        // covering the same fields that equals compares, which keeps the two methods consistent.
        int result = super.hashCode();
        long temp;
        temp = Double.doubleToLongBits(displaySchemaDistance);
        // Folds the 64-bit pattern into 32 bits by XOR of its high and low halves; for 1.0 the
        // bits are 0x3FF0000000000000, the high half is 0x3FF00000, and the low 32 bits of the XOR
        // give 1072693248.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(hideSchemaDistance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(startPreAnnouncementDistance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        // The long is folded the same way; an endTime of 4294967297 (2^32 + 1) XORed with its high
        // half 1 gives 2^32, whose low 32 bits cast to 0.
        result = 31 * result + (int) (endTime ^ (endTime >>> 32));
        result = 31 * result + (announcement != null ? announcement.hashCode() : 0);
        result = 31 * result + preDefinedShematId;
        result = 31 * result + (mainPolyline != null ? mainPolyline.hashCode() : 0);
        result = 31 * result + (adjacentsPolylines != null ? adjacentsPolylines.hashCode() : 0);
        result = 31 * result + (vigilanceMessage != null ? vigilanceMessage.hashCode() : 0);
        result = 31 * result + (mainDirectionInAction != null ? mainDirectionInAction.hashCode() : 0);
        result = 31 * result + (mainDirectionInVigilance != null ? mainDirectionInVigilance.hashCode() : 0);
        result = 31 * result + (restPhaseSpeechMessage != null ? restPhaseSpeechMessage.hashCode() : 0);
        result = 31 * result + (vigilancePhaseSpeechMessage != null ? vigilancePhaseSpeechMessage.hashCode() : 0);
        result = 31 * result + (actionPhaseSpeechMessage != null ? actionPhaseSpeechMessage.hashCode() : 0);
        result = 31 * result + (vigilanceMessage3d != null ? vigilanceMessage3d.hashCode() : 0);
        result = 31 * result + (announcement3d != null ? announcement3d.hashCode() : 0);
        result = 31 * result + schemaCode3d;
        return result;
    }

    /**
     * Prints every local field but nothing from the base class; string fields are wrapped in
     * single quotes, so a null one shows as 'null'.
     */
    @Override
    public String toString() {
        return "MITManeuver{" +
               "displaySchemaDistance=" + displaySchemaDistance +
               ", hideSchemaDistance=" + hideSchemaDistance +
               ", startPreAnnouncementDistance=" + startPreAnnouncementDistance +
               ", endTime=" + endTime +
               ", announcement='" + announcement + '\'' +
               ", preDefinedShematId=" + preDefinedShematId +
               ", mainPolyline=" + mainPolyline +
               ", adjacentsPolylines=" + adjacentsPolylines +
               ", vigilanceMessage=" + vigilanceMessage +
               ", mainDirectionInAction='" + mainDirectionInAction + '\'' +
               ", mainDirectionInVigilance='" + mainDirectionInVigilance + '\'' +
               ", restPhaseSpeechMessage=" + restPhaseSpeechMessage +
               ", vigilancePhaseSpeechMessage=" + vigilancePhaseSpeechMessage +
               ", actionPhaseSpeechMessage=" + actionPhaseSpeechMessage +
               ", vigilanceMessage3d=" + vigilanceMessage3d +
               ", announcement3d='" + announcement3d + '\'' +
               ", schemaCode3d=" + schemaCode3d +
               '}';
    }
}
