/*
 * Extends the base instruction with the data for one maneuver: a rest-phase distance, start and
 * end times, announcement text, schema codes, polylines, per-phase directions and speech messages,
 * and 3D variants of the vigilance message, announcement and schema. Instances come from the long
 * constructor or from a Parcel through CREATOR, and no method here reassigns a field afterwards.
 * writeToParcel and the private Parcel constructor must list the same fields in the same order,
 * each after the base class's six doubles. Equality and hashing cover every field here plus the
 * base's three distances.
 */
package com.garvetor.android.navigation.core.domain.instruction;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Maneuver extends BaseInstruction implements Parcelable
{
    private double restStartDistance;
    private ManeuverVigilance maneuverVigilance;
    private String announcement;
    /**
     * Parceled through getValue and rebuilt with valueOf(int), so a number no constant carries
     * reads back as SCHEMA_COMPLEX.
     */
    private ManeuverPredefinedSchemaDetailled predefinedSchemaId;
    private Polyline mainPolyline;
    /**
     * The initializer gives the Parcel constructor an empty list to fill; the public constructor
     * replaces it with the list passed in, keeping that same reference.
     */
    private List<Polyline> adjacentPolylines = new ArrayList<>();
    private long startTime;
    private long endTime;
    private String mainDirectionInAction;
    private String mainDirectionInVigilance;
    private SpeechMessage restPhaseSpeechMessage;
    private SpeechMessage vigilancePhaseSpeechMessage;
    private SpeechMessage actionPhaseSpeechMessage;

    private ManeuverVigilance vigilanceMessage3d;
    private String announcement3d;
    /**
     * Parceled through ordinal() but rebuilt with valueOf(int), which matches on value; the round
     * trip holds only because each constant's value equals its ordinal.
     */
    private ManeuverPredefinedSchemaSimplified schemaCode3d;

    /**
     * Stores every argument unchanged with no checks; predefinedSchemaId and schemaCode3d must be
     * non-null for writeToParcel to work, and schemaCode3d also for hashCode.
     */
    public Maneuver(double latitude, double longitude, double vigilanceStartDistance, double actionStartDistance, double endDistance, double coordinateDistance, double restStartDistance, ManeuverVigilance maneuverVigilance, String announcement, ManeuverPredefinedSchemaDetailled predefinedSchemaId, Polyline mainPolyline, List<Polyline> adjacentPolyline, long startTime, long endTime, String mainDirectionInAction, String mainDirectionInVigilance, SpeechMessage restPhaseSpeechMessage, SpeechMessage vigilancePhaseSpeechMessage, SpeechMessage actionPhaseSpeechMessage, ManeuverVigilance vigilanceMessage3d, String announcement3d, ManeuverPredefinedSchemaSimplified schemaCode3d)
    {
        super(latitude, longitude, vigilanceStartDistance, actionStartDistance, endDistance, coordinateDistance);

        this.restStartDistance = restStartDistance;
        this.maneuverVigilance = maneuverVigilance;
        this.announcement = announcement;
        this.predefinedSchemaId = predefinedSchemaId;
        this.mainPolyline = mainPolyline;
        this.adjacentPolylines = adjacentPolyline;
        this.startTime = startTime;
        this.endTime = endTime;
        this.mainDirectionInAction = mainDirectionInAction;
        this.mainDirectionInVigilance = mainDirectionInVigilance;
        this.restPhaseSpeechMessage = restPhaseSpeechMessage;
        this.vigilancePhaseSpeechMessage = vigilancePhaseSpeechMessage;
        this.actionPhaseSpeechMessage = actionPhaseSpeechMessage;

        this.vigilanceMessage3d = vigilanceMessage3d;
        this.announcement3d = announcement3d;
        this.schemaCode3d = schemaCode3d;
    }

    private Maneuver(Parcel in)
    {
        // Base values come first because writeToParcel writes super's six doubles before anything
        // of its own.
        super(in);

        // Each read below mirrors a write in writeToParcel at the same position; a field added to
        // one must be added at the same place in the other.
        restStartDistance = in.readDouble();
        startTime = in.readLong();
        endTime = in.readLong();
        announcement = in.readString();
        predefinedSchemaId = ManeuverPredefinedSchemaDetailled.valueOf(in.readInt());
        // Pairs with writeParcelable, which also records the class name so the given class loader
        // can find its CREATOR; a null written there reads back as null.
        mainPolyline = in.readParcelable(Polyline.class.getClassLoader());
        // Field initializers run once super(in) returns, so the list already exists here and
        // readTypedList fills it.
        in.readTypedList(adjacentPolylines, Polyline.CREATOR);
        maneuverVigilance = in.readParcelable(ManeuverVigilance.class.getClassLoader());
        mainDirectionInAction = in.readString();
        mainDirectionInVigilance = in.readString();
        restPhaseSpeechMessage = in.readParcelable(SpeechMessage.class.getClassLoader());
        vigilancePhaseSpeechMessage = in.readParcelable(SpeechMessage.class.getClassLoader());
        actionPhaseSpeechMessage = in.readParcelable(SpeechMessage.class.getClassLoader());

        vigilanceMessage3d = in.readParcelable(ManeuverVigilance.class.getClassLoader());
        announcement3d = in.readString();
        // Reads back the ordinal written by writeToParcel; valueOf matches it against each value,
        // which equals the ordinal for every constant, and gives TYPE_NONE for anything else.
        schemaCode3d = ManeuverPredefinedSchemaSimplified.valueOf(in.readInt());
    }

    public ManeuverVigilance getManeuverVigilance() {
        return maneuverVigilance;
    }

    public Polyline getMainPolyline() {
        return mainPolyline;
    }
    /**
     * Returns the stored list itself, so a caller's changes alter this maneuver and its equals and
     * hashCode results.
     */
    public List<Polyline> getAdjacentPolylines() {
        return adjacentPolylines;
    }
    public String getMainDirectionInAction() {
        return mainDirectionInAction;
    }
    public String getMainDirectionInVigilance() {
        return mainDirectionInVigilance;
    }
    public SpeechMessage getRestPhaseSpeechMessage() {
        return restPhaseSpeechMessage;
    }
    public SpeechMessage getVigilancePhaseSpeechMessage() {
        return vigilancePhaseSpeechMessage;
    }
    public SpeechMessage getActionPhaseSpeechMessage() {
        return actionPhaseSpeechMessage;
    }
    public double getRestStartDistance() {
        return restStartDistance;
    }

    public long getStartTime() {
        return startTime;
    }
    public long getEndTime() {
        return endTime;
    }
    public String getAnnouncement() {
        return announcement;
    }
    public ManeuverPredefinedSchemaDetailled getPredefinedSchemaId() {
        return predefinedSchemaId;
    }

    public ManeuverVigilance getVigilanceMessage3d() {
        return vigilanceMessage3d;
    }
    public String getAnnouncement3d() {
        return announcement3d;
    }
    public ManeuverPredefinedSchemaSimplified getSchemaCode3d() {
        return schemaCode3d;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        super.writeToParcel(parcel, flags);

        parcel.writeDouble(restStartDistance);
        parcel.writeLong(startTime);
        parcel.writeLong(endTime);
        parcel.writeString(announcement);
        // Throws NullPointerException when predefinedSchemaId is null.
        parcel.writeInt(predefinedSchemaId.getValue());
        parcel.writeParcelable(mainPolyline, flags);
        parcel.writeTypedList(adjacentPolylines);
        parcel.writeParcelable(maneuverVigilance, flags);
        parcel.writeString(mainDirectionInAction);
        parcel.writeString(mainDirectionInVigilance);
        parcel.writeParcelable(restPhaseSpeechMessage, flags);
        parcel.writeParcelable(vigilancePhaseSpeechMessage, flags);
        parcel.writeParcelable(actionPhaseSpeechMessage, flags);

        parcel.writeParcelable(vigilanceMessage3d, flags);
        parcel.writeString(announcement3d);
        // Written as the ordinal, not getValue, yet read with valueOf(int); inserting or
        // reordering constants in that enum without renumbering would break this pairing.
        parcel.writeInt(schemaCode3d.ordinal());
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }
        // super.equals also checks the exact class but compares only the vigilance, action and end
        // distances, so latitude, longitude and coordinateDistance never affect equality.
        if (!super.equals(o)) { return false; }

        Maneuver maneuver = (Maneuver) o;

        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, matching
        // the doubleToLongBits step in hashCode.
        if (Double.compare(maneuver.restStartDistance, restStartDistance) != 0) { return false; }
        if (startTime != maneuver.startTime) { return false; }
        if (endTime != maneuver.endTime) { return false; }
        // Enum constants are single instances, so comparing references is enough, and it also
        // handles null on either side.
        if (schemaCode3d != maneuver.schemaCode3d) { return false; }
        if (maneuverVigilance != null ? !maneuverVigilance.equals(maneuver.maneuverVigilance) : maneuver.maneuverVigilance != null)
            return false;
        if (announcement != null ? !announcement.equals(maneuver.announcement) : maneuver.announcement != null)
            return false;
        if (predefinedSchemaId != maneuver.predefinedSchemaId) { return false; }
        if (mainPolyline != null ? !mainPolyline.equals(maneuver.mainPolyline) : maneuver.mainPolyline != null)
            return false;
        // List.equals compares element by element in order, so the same polylines in a different
        // order make two maneuvers unequal.
        if (adjacentPolylines != null ? !adjacentPolylines.equals(maneuver.adjacentPolylines) : maneuver.adjacentPolylines != null)
            return false;
        if (mainDirectionInAction != null ? !mainDirectionInAction.equals(maneuver.mainDirectionInAction) : maneuver.mainDirectionInAction != null)
            return false;
        if (mainDirectionInVigilance != null ? !mainDirectionInVigilance.equals(maneuver.mainDirectionInVigilance) : maneuver.mainDirectionInVigilance != null)
            return false;
        if (restPhaseSpeechMessage != null ? !restPhaseSpeechMessage.equals(maneuver.restPhaseSpeechMessage) : maneuver.restPhaseSpeechMessage != null)
            return false;
        if (vigilancePhaseSpeechMessage != null ? !vigilancePhaseSpeechMessage.equals(maneuver.vigilancePhaseSpeechMessage) : maneuver.vigilancePhaseSpeechMessage != null)
            return false;
        if (actionPhaseSpeechMessage != null ? !actionPhaseSpeechMessage.equals(maneuver.actionPhaseSpeechMessage) : maneuver.actionPhaseSpeechMessage != null)
            return false;
        if (vigilanceMessage3d != null ? !vigilanceMessage3d.equals(maneuver.vigilanceMessage3d) : maneuver.vigilanceMessage3d != null)
            return false;
        return announcement3d != null ? announcement3d.equals(maneuver.announcement3d) : maneuver.announcement3d == null;

    }

    @Override
    public int hashCode() {
        // Starts from the base hash of the three distances, then folds in each field with
        // multiplier 31 in a fixed order; a null object contributes 0.
        int result = super.hashCode();
        long temp;
        temp = Double.doubleToLongBits(restStartDistance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (maneuverVigilance != null ? maneuverVigilance.hashCode() : 0);
        result = 31 * result + (announcement != null ? announcement.hashCode() : 0);
        result = 31 * result + (predefinedSchemaId != null ? predefinedSchemaId.hashCode() : 0);
        result = 31 * result + (mainPolyline != null ? mainPolyline.hashCode() : 0);
        result = 31 * result + (adjacentPolylines != null ? adjacentPolylines.hashCode() : 0);
        result = 31 * result + (int) (startTime ^ (startTime >>> 32));
        result = 31 * result + (int) (endTime ^ (endTime >>> 32));
        result = 31 * result + (mainDirectionInAction != null ? mainDirectionInAction.hashCode() : 0);
        result = 31 * result + (mainDirectionInVigilance != null ? mainDirectionInVigilance.hashCode() : 0);
        result = 31 * result + (restPhaseSpeechMessage != null ? restPhaseSpeechMessage.hashCode() : 0);
        result = 31 * result + (vigilancePhaseSpeechMessage != null ? vigilancePhaseSpeechMessage.hashCode() : 0);
        result = 31 * result + (actionPhaseSpeechMessage != null ? actionPhaseSpeechMessage.hashCode() : 0);
        result = 31 * result + (vigilanceMessage3d != null ? vigilanceMessage3d.hashCode() : 0);
        result = 31 * result + (announcement3d != null ? announcement3d.hashCode() : 0);
        // Unlike the reference fields above, a null schemaCode3d throws NullPointerException here
        // instead of contributing 0.
        result = 31 * result + schemaCode3d.ordinal();
        return result;
    }

    @Override
    public String toString()
    {
        // Both schema enums override toString to print their numeric code, so the schema ids
        // appear as numbers; base values other than restStartDistance are not included.
        return "Maneuver{" +
                "actionPhaseSpeechMessage=" + actionPhaseSpeechMessage +
                ", restStartDistance=" + restStartDistance +
                ", maneuverVigilance=" + maneuverVigilance +
                ", announcement='" + announcement + '\'' +
                ", predefinedSchemaId=" + predefinedSchemaId +
                ", mainPolyline=" + mainPolyline +
                ", adjacentPolylines=" + adjacentPolylines +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", mainDirectionInAction='" + mainDirectionInAction + '\'' +
                ", mainDirectionInVigilance='" + mainDirectionInVigilance + '\'' +
                ", restPhaseSpeechMessage=" + restPhaseSpeechMessage +
                ", vigilancePhaseSpeechMessage=" + vigilancePhaseSpeechMessage +
                ", vigilanceMessage3d=" + vigilanceMessage3d +
                ", announcement3d='" + announcement3d + '\'' +
                ", schemaCode3d=" + schemaCode3d +
                '}';
    }

    /**
     * Android looks up this static field by name to rebuild Maneuver objects, including when one
     * is read back through readParcelable with this class's loader.
     */
    public static final Parcelable.Creator<Maneuver> CREATOR = new Parcelable.Creator<Maneuver>()
    {
        @Override
        public Maneuver createFromParcel(Parcel parcel)
        {
            // The private Parcel constructor is reachable only through here, so CREATOR is the
            // single entry point for unparceling.
            return new Maneuver(parcel);
        }

        @Override
        public Maneuver[] newArray(int size)
        {
            // Used for typed arrays; every slot starts as null.
            return new Maneuver[size];
        }
    };
}
