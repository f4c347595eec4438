package com.telsavel.android.libvmapiclient.business.manoeuvre;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Guidance step parsed from a positional array. After the base fields at 1 to 5 it reads indices 6
 * to 17, and subclasses continue at 18.
 */
public abstract class Manoeuvre extends BaseInstruction implements Parcelable {

    /**
     * Compared ignoring case, so "NULL" or "Null" also clear the field.
     */
    private static final String NULL_AS_STRING = "null";

    public static final Parcelable.Creator<Manoeuvre> CREATOR = new Parcelable.Creator<Manoeuvre>() {
        @Override
        public Manoeuvre createFromParcel(final Parcel in) {
            final String stepType = in.readString();
            final StepType type = StepType.getEnumFromAcronyme(stepType);
            final Manoeuvre manoeuvre = type.getManoeuvreInstruction();
            manoeuvre.readFromParcel(in);
            return manoeuvre;
        }

        @Override
        public Manoeuvre[] newArray(final int size) {
            return new Manoeuvre[size];
        }
    };

    private String annoucement;
    private List<InformationInstruction> associatedInformations = new ArrayList<InformationInstruction>();
    private double endDisplayDist;
    private long endTime;
    /**
     * These values are positions in the list passed to associateWithInformations, not ids looked
     * up by value.
     */
    private List<Integer> informationStepIds = new ArrayList<Integer>();
    private Polyline mainPolyline;
    /**
     * Final, so parcel reading fills this same list instead of replacing it.
     */
    private final List<Polyline> adjacentsPolylines = new ArrayList<Polyline>();
    private double startPreAnnoucementDist;
    private double startSchemaDist;
    private long startTime;

    private int preDefinedShematId;

    private VigilanceMessage vigilanceMessage;

    /**
     * Name of the main direction currently in action .
     */
    private String mainDirectionInAction;
    /**
     * Name of the main direction in vigilance .
     */
    private String mainDirectionInVigilance;

    // ////////////////////////////////////////////////////
    // PUBLIC METHODS
    // ////////////////////////////////////////////////////

    public Manoeuvre() {
        super();
    }

    public Manoeuvre(final JSONArray jsonArray) throws JSONException {
        super();
        set(jsonArray);
    }

    @Override
    public void set(final JSONArray jsonArray) throws JSONException {
        super.set(jsonArray);
        startSchemaDist = jsonArray.getDouble(lastIndex++);
        endDisplayDist = jsonArray.getDouble(lastIndex++);
        startPreAnnoucementDist = jsonArray.getDouble(lastIndex++);
        endTime = jsonArray.getLong(lastIndex++);
        // Optional: a missing or non-array entry leaves the id list as it is. Ids are appended and
        // never replace earlier ones.
        final JSONArray informationStepsIdArray = jsonArray.optJSONArray(lastIndex++);
        if (informationStepsIdArray != null) {
            for (int i = 0; i < informationStepsIdArray.length(); i++) {
                // getInt throws if an entry is not numeric.
                informationStepIds.add(informationStepsIdArray.getInt(i));
            }
        }

        // Built even when the entry is missing, in which case VigilanceMessage receives null.
        vigilanceMessage = new VigilanceMessage(jsonArray.optJSONArray(lastIndex++));

        annoucement = jsonArray.optString(lastIndex++);
        // the string "null" stands for no value
        if (NULL_AS_STRING.equalsIgnoreCase(annoucement)) {
            annoucement = null;
        }

        // Required: getInt and the following getString throw when the schema id or the main
        // polyline is missing.
        preDefinedShematId = jsonArray.getInt(lastIndex++);
        mainPolyline = new Polyline(jsonArray.getString(lastIndex++));
        final JSONArray adjacentSchementArray = jsonArray.optJSONArray(lastIndex++);
        if (adjacentSchementArray != null) {
            final int adjacentSchementArraySize = adjacentSchementArray.length();
            for (int i = 0; i < adjacentSchementArraySize; i++) {
                // Entries that are not arrays are skipped rather than failing the parse.
                final JSONArray jsonAdjacentSchema = adjacentSchementArray.optJSONArray(i);
                if (jsonAdjacentSchema != null) {
                    adjacentsPolylines.add(new Polyline(jsonAdjacentSchema));
                }
            }
        }

        mainDirectionInAction = jsonArray.optString(lastIndex++);
        // the string "null" stands for no value
        if (NULL_AS_STRING.equalsIgnoreCase(mainDirectionInAction)) {
            mainDirectionInAction = null;
        }

        mainDirectionInVigilance = jsonArray.optString(lastIndex++);
        // the string "null" stands for no value
        if (NULL_AS_STRING.equalsIgnoreCase(mainDirectionInVigilance)) {
            mainDirectionInVigilance = null;
        }
    }

    /**
     * @return the distance in meters from the starting point of the route where start here a window on the slide showing information on the road's
     *         main coming manoeuvers/steering.
     */
    public double getStartSchemaDist() {
        return startSchemaDist;
    }

    /**
     * @return The radius of the area in which the manoeuvre has to be displayed (Dynamic area to display roads on a map).
     */
    public double getEndDisplayDist() {
        return endDisplayDist;
    }

    /**
     * @return The distance (in meters) from the manoeuvre point, where beginning the preannouncement manoeuvre.
     */
    public double getStartPreAnnoucementDist() {
        return startPreAnnoucementDist;
    }

    /**
     * @return The end time at the moment of the route in second since the start of trip computation.
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * @return The ids of the information steps associated with this manoeuvre.
     */
    public List<Integer> getInformationStepIds() {
        return informationStepIds;
    }

    public void setInformationStepIds(final List<Integer> informationStepIds) {
        this.informationStepIds = informationStepIds;
    }

    public List<InformationInstruction> getAssociatedInformations() {
        return associatedInformations;
    }

    public void setAssociatedInformations(final List<InformationInstruction> associatedInformations) {
        this.associatedInformations = associatedInformations;
    }

    /**
     * @return the announcement of the manoeuvre or null.
     */
    public String getAnnoucement() {
        return annoucement;
    }

    /**
     * @return the designated road schemas.
     */
    public int getPreDefinedShematId() {
        return preDefinedShematId;
    }

    @Override
    public final boolean isInformation() {
        return false;
    }

    @Override
    public void readFromParcel(final Parcel in) {
        super.readFromParcel(in);
        startSchemaDist = in.readDouble();
        endDisplayDist = in.readDouble();
        startPreAnnoucementDist = in.readDouble();
        // startTime is parcelled although set never reads it from JSON; it is only set through
        // setStartTime.
        startTime = in.readLong();
        endTime = in.readLong();
        // readList appends into the existing list, so the order here must stay identical to
        // writeToParcel.
        in.readList(informationStepIds, null);
        annoucement = in.readString();
        preDefinedShematId = in.readInt();
        mainPolyline = in.readParcelable(Polyline.class.getClassLoader());
        in.readTypedList(adjacentsPolylines, Polyline.CREATOR);
        vigilanceMessage = in.readParcelable(VigilanceMessage.class.getClassLoader());
        in.readTypedList(associatedInformations, InformationInstruction.CREATOR);
        mainDirectionInAction = in.readString();
        mainDirectionInVigilance = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The order below must match readFromParcel field by field. A mismatch shifts every later
        // value.
        super.writeToParcel(dest, flags);
        dest.writeDouble(startSchemaDist);
        dest.writeDouble(endDisplayDist);
        dest.writeDouble(startPreAnnoucementDist);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeList(informationStepIds);
        dest.writeString(annoucement);
        dest.writeInt(preDefinedShematId);
        dest.writeParcelable(mainPolyline, flags);
        dest.writeTypedList(adjacentsPolylines);
        dest.writeParcelable(vigilanceMessage, flags);
        dest.writeTypedList(associatedInformations);
        dest.writeString(mainDirectionInAction);
        dest.writeString(mainDirectionInVigilance);
    }

    // ////////////////////////////////////////////////////////
    // Internal model usage services
    // ////////////////////////////////////////////////////////
    /**
     * Build the list of the information steps instruction associated with this manoeuvre.
     * 
     * @param informations
     *            An information instruction list.
     */
    public void associateWithInformations(final List<InformationInstruction> informations) {
        // Each id is used as an index into informations, and an id outside its range throws
        // IndexOutOfBoundsException.
        final List<InformationInstruction> associatedInformations = new ArrayList<InformationInstruction>();
        for (final Integer informationStepId : getInformationStepIds()) {
            associatedInformations.add(informations.get(informationStepId));
        }
        setAssociatedInformations(associatedInformations);
        // Runs after the replacement so the filtering applies to the freshly built list.
        removePointInstructions();
    }

    private void removePointInstructions() {
        final ArrayList<InformationInstruction> filteredInfos = new ArrayList<InformationInstruction>();
        for (final InformationInstruction information : getAssociatedInformations()) {
            // PointInstruction returns false here, so point instructions never remain associated.
            if (information.isNecessaryForGuidance()) {
                filteredInfos.add(information);
            }
        }
        setAssociatedInformations(filteredInfos);
    }

    /**
     * @param distanceTraveled
     *            the position in the route from origin in meter.
     * @return the informations instruction list that are currently active.
     */
    public List<InformationInstruction> getActiveInformationsAtDistance(final double distanceTraveled) {
        // Returns a new list on each call, which is empty when nothing matches.
        final List<InformationInstruction> activeInformations = new ArrayList<InformationInstruction>();
        for (final InformationInstruction information : associatedInformations) {
            // Both bounds are inclusive. With startDist 100 and endDist 250, distances 100 and 250
            // both count as active.
            if ((distanceTraveled >= information.getStartDist()) && distanceTraveled <= information.getEndDist()) {
                activeInformations.add(information);
            }
        }
        return activeInformations;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(final long startTime) {
        this.startTime = startTime;
    }

    /**
     * @return the vigilance message of this manoeuvre.
     */
    public VigilanceMessage getVigilanceMessage() {
        return vigilanceMessage;
    }

    public Polyline getMainPolyline() {
        return mainPolyline;
    }

    public void setMainPolyline(final Polyline polyline) {
        mainPolyline = polyline;
    }

    public List<Polyline> getAdjacentsPolylines() {
        return adjacentsPolylines;
    }

    public String getMainDirectionInAction() {
        return mainDirectionInAction;
    }

    public String getMainDirectionInVigilance() {
        return mainDirectionInVigilance;
    }
}
