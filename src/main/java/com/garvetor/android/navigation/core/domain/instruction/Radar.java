/*
 * Radar alert: a prioritized item that carries a speech message, which goes into the parcel after
 * the inherited fields. It treats its whole span, from vigilance start to end, as one action
 * phase, so its action length, progress and state all measure from the vigilance start rather than
 * from the action start.
 */
package com.garvetor.android.navigation.core.domain.instruction;

import android.os.Parcel;
import android.os.Parcelable;

public class Radar extends PrioritizedInformation {
    public static final String CATEGORY_ID = "I_R";
    private SpeechMessage speechMessage;

    public Radar(double vigilanceStartDistance, double actionStartDistance, double endDistance, double latitude, double longitude, double altitude, int priority, SpeechMessage speechMessage) {
        super(vigilanceStartDistance, actionStartDistance, endDistance, latitude, longitude, altitude, priority);
        this.speechMessage = speechMessage;
    }

    public Radar(Parcel in) {
        super(in);
        // readParcelable needs the SpeechMessage class loader to find its CREATOR; the read order
        // matches writeToParcel.
        speechMessage = in.readParcelable(SpeechMessage.class.getClassLoader());
    }

    public static final Parcelable.Creator<Radar> CREATOR = new Parcelable.Creator<Radar>() {
        @Override
        public Radar createFromParcel(Parcel in) {
            return new Radar(in);
        }

        @Override
        public Radar[] newArray(int size) {
            return new Radar[size];
        }
    };

    public SpeechMessage getSpeechMessage() {
        return speechMessage;
    }

    @Override
    public double getActionLength() {
        // Measures the span from the vigilance start: a vigilance start of 100 and an end of 500
        // give 400.
        return getEndDistance() - getVigilanceStartDistance();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(speechMessage, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public double getProgress(double position) {
        return Math.abs(getVigilanceStartDistance() - position);
    }

    /**
     * A radar has no vigilance phase: it is in the ACTION state from the vigilance start to the end.
     *
     * @param position current position in the route
     * @return the affected state
     */
    @Override
    public InformationState getTrafficState(double position) {
        // With vigilance start 100, action start 300 and end 500, position 200 gives ACTION here,
        // where the inherited version gives VIGILANCE.
        if (position >= getVigilanceStartDistance() && position <= getEndDistance())
            return InformationState.ACTION;
        return InformationState.NONE;
    }

    @Override
    public String getIdCategory() {
        return CATEGORY_ID;
    }
}
