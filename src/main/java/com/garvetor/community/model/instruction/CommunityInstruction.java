/*
 * Holds one traffic event received from the community server and carries it between Android
 * components. It is filled either from a ten-element server JsonArray, with fields set in index
 * order, or from a Parcel written by writeToParcel, whose field order the Parcel constructor
 * mirrors. The event type is kept as its enum but travels as its numeric id in both forms.
 */
package com.garvetor.community.model.instruction;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonParseException;
import com.garvetor.community.model.enums.EventType;

public class CommunityInstruction implements Parcelable {

    protected double latitude;

    protected double longitude;


    /**
     * Boxed, so it can be absent after unparcelling, unlike the primitive latitude, longitude,
     * poiId and priority.
     */
    protected Integer bearing;

    protected Integer speedLimit;

    protected long poiId;

    protected Integer minutesSinceLastUpdate;

    protected String lastUpdateUserName;

    protected Integer actionLength;

    protected int priority;

    protected EventType eventType;

    public CommunityInstruction() {
    }

    /**
     * Reads in the same order that writeToParcel writes: latitude, longitude, priority, bearing,
     * speed limit, POI id, minutes, user name, action length, event type. Reordering either side
     * shifts every later read onto the wrong field.
     */
    public CommunityInstruction(final Parcel in) {
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.priority = in.readInt();
        this.bearing = (Integer) in.readValue(null);
        this.speedLimit = (Integer) in.readValue(null);
        this.poiId = in.readLong();
        this.minutesSinceLastUpdate = (Integer) in.readValue(null);
        this.lastUpdateUserName = in.readString();
        this.actionLength = (Integer) in.readValue(null);
        final Integer eventTypeId = (Integer) in.readValue(null);
        // A null id stays null, and any other id goes through EventType.fromId, so an id outside 0
        // to 3 comes back as DANGER_ZONE.
        this.eventType = eventTypeId != null ? EventType.fromId(eventTypeId) : null;
    }

    /**
     * Expects positions 0 to 9 to hold the event type id, latitude, longitude, bearing, speed
     * limit, POI id, minutes since update, user name, action length and priority. For example, [3,
     * 48.85, 2.35, 90, 50, 1234, 5, "name", 200, 1] yields an ACCIDENT at 48.85/2.35 with bearing
     * 90, speed limit 50 and priority 1.
     */
    public CommunityInstruction(final JsonArray serverTrafficEventInstruction) throws JsonParseException {
        try {
            eventType = EventType.fromId(serverTrafficEventInstruction.get(0)
                                                                      .getAsInt());
            setLatitude(serverTrafficEventInstruction.get(1)
                                                     .getAsDouble());
            setLongitude(serverTrafficEventInstruction.get(2)
                                                      .getAsDouble());
            setBearing(serverTrafficEventInstruction.get(3)
                                                    .getAsInt());
            setSpeedLimit(serverTrafficEventInstruction.get(4)
                                                       .getAsInt());
            poiId = serverTrafficEventInstruction.get(5)
                                                 .getAsLong();
            setMinutesSinceLastUpdate(serverTrafficEventInstruction.get(6)
                                                                   .getAsInt());
            setLastUpdateUserName(serverTrafficEventInstruction.get(7)
                                                               .getAsString());
            actionLength = serverTrafficEventInstruction.get(8)
                                                        .getAsInt();
            setPriority(serverTrafficEventInstruction.get(9).getAsInt());
        } catch (final Exception e) {
            // Number and JSON parse failures are rethrown directly. Any other exception, such as an
            // index past the end of a short array, is printed and then rethrown as a parse
            // failure.
            if (e instanceof NumberFormatException || e instanceof JsonParseException) {
                // Both branches wrap the original exception as the cause under the same message,
                // and only the other branch prints a stack trace first, so a caller always sees a
                // JsonParseException.
                throw new JsonParseException("Malformed Json", e);
            } else {
                e.printStackTrace();
                throw new JsonParseException("Malformed Json", e);
            }
        }
    }

    public void setLatitude(final double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(final double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public Integer getBearing() {
        return bearing;
    }

    public void setBearing(final Integer bearing) {
        this.bearing = bearing;
    }

    public Integer getSpeedLimit() {
        return speedLimit;
    }

    public void setSpeedLimit(final Integer speedLimit) {
        this.speedLimit = speedLimit;
    }

    public long getPoiId() {
        return poiId;
    }

    /**
     * The Integer argument is unboxed into the long field.
     */
    public void setPoiId(final Integer poiId) {
        this.poiId = poiId;
    }

    public Integer getMinutesSinceLastUpdate() {
        return minutesSinceLastUpdate;
    }

    public void setMinutesSinceLastUpdate(final Integer minutesSinceLastUpdate) {
        this.minutesSinceLastUpdate = minutesSinceLastUpdate;
    }

    public String getLastUpdateUserName() {
        return lastUpdateUserName;
    }

    public void setLastUpdateUserName(final String lastUpdateUserName) {
        this.lastUpdateUserName = lastUpdateUserName;
    }

    /**
     * Widens the integer action length to a double, so 200 is returned as 200.0.
     */
    public double getLength() {
        return actionLength;
    }

    public Integer getActionLength() {
        return actionLength;
    }

    public void setActionLength(final Integer actionLength) {
        this.actionLength = actionLength;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(final int priority) {
        this.priority = priority;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(priority);
        // writeValue keeps a null Integer or event type null.
        dest.writeValue(bearing);
        dest.writeValue(speedLimit);
        dest.writeLong(poiId);
        dest.writeValue(minutesSinceLastUpdate);
        dest.writeString(lastUpdateUserName);
        dest.writeValue(actionLength);
        // The event type is written as its numeric id, which the Parcel constructor maps back
        // through fromId.
        dest.writeValue(eventType != null ? eventType.getType() : null);
    }

    /**
     * Android's Parcelable contract looks up this static field by name to rebuild instances, so it
     * must stay public and keep the name CREATOR.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<CommunityInstruction> CREATOR = new Parcelable.Creator<CommunityInstruction>() {
        public CommunityInstruction createFromParcel(Parcel source) {
            return new CommunityInstruction(source);
        }

        public CommunityInstruction[] newArray(int size) {
            return new CommunityInstruction[size];
        }
    };

}
