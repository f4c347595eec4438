/*
 * Traffic event: a prioritized item with a numeric category and code, a description, an event id
 * and a speech message. These go into the parcel after the inherited fields in the order category,
 * code, description, eventId, speechMessage, and the Parcel constructor reads them back in that
 * same order. Its category id embeds the category number. isSimilar matches events by category and
 * code alone, while equals compares every field.
 */
package com.garvetor.android.navigation.core.domain.instruction;

import android.os.Parcel;
import android.os.Parcelable;

public class TrafficEvent extends PrioritizedInformation {
    public static final String CATEGORY_ID = "I_TE";
    private int category;
    private int code;
    private String description;
    /**
     * Both constructors overwrite this default.
     */
    private int eventId = -1;
    private SpeechMessage speechMessage;

    public TrafficEvent(Parcel in) {
        super(in);
        category = in.readInt();
        code = in.readInt();
        description = in.readString();
        eventId = in.readInt();
        // readParcelable needs the SpeechMessage class loader to find its CREATOR; a null written
        // by writeParcelable is read back as null.
        speechMessage = in.readParcelable(SpeechMessage.class.getClassLoader());
    }

    public TrafficEvent(double vigilanceStartDistance, double actionStartDistance, double endDistance, double latitude, double longitude, double altitude, int priority, int category, int code, String description, int eventId, SpeechMessage speechMessage) {
        super(vigilanceStartDistance, actionStartDistance, endDistance, latitude, longitude, altitude, priority);
        this.category = category;
        this.code = code;
        this.description = description;
        this.eventId = eventId;
        this.speechMessage = speechMessage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(category);
        dest.writeInt(code);
        dest.writeString(description);
        dest.writeInt(eventId);
        dest.writeParcelable(speechMessage, flags);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + category;
        result = 31 * result + code;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + eventId;
        result = 31 * result + (speechMessage != null ? speechMessage.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass, so a subclass instance never equals a TrafficEvent.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        TrafficEvent that = (TrafficEvent) o;

        if (category != that.category) return false;
        if (code != that.code) return false;
        if (eventId != that.eventId) return false;
        if (description != null ? !description.equals(that.description) : that.description != null)
            return false;
        return speechMessage != null ? speechMessage.equals(that.speechMessage) : that.speechMessage == null;

    }

    @Override
    public String getIdCategory() {
        // Category 3 gives "I_TE_3", so events in different categories get different ids.
        return CATEGORY_ID + "_" + category;
    }

    @Override
    public String toString() {
        String string = super.toString();
        string += " | id : ";
        string += eventId;
        string += " | code : ";
        string += code;
        string += " | category : ";
        string += category;
        string += " | desc : ";
        // getDescription may return null, which string concatenation prints as "null".
        string += getDescription();
        return string;
    }

    public static final Parcelable.Creator<TrafficEvent> CREATOR = new Parcelable.Creator<TrafficEvent>() {
        @Override
        public TrafficEvent createFromParcel(Parcel in) {
            return new TrafficEvent(in);
        }

        @Override
        public TrafficEvent[] newArray(int size) {
            return new TrafficEvent[size];
        }
    };

    public String getDescription() {
        return description;
    }

    @Override
    public boolean isSimilar(Information info) {
        // instanceof also rejects null. Two events with category 3 and code 12 are similar even
        // when their description, eventId, priority or positions differ; this replaces the
        // inherited same-class test.
        if (info instanceof TrafficEvent) {
            TrafficEvent eventInfo = (TrafficEvent) info;
            return category == eventInfo.getCategory() && code == eventInfo.getCode();
        } else
            return false;
    }

    public int getCategory() {
        return category;
    }

    public int getCode() {
        return code;
    }

    public int getEventId() {
        return eventId;
    }

    public SpeechMessage getSpeechMessage() {
        return speechMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
