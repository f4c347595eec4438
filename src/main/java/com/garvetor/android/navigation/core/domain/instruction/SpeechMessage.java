/*
 * A speech message template: a format string with separate metric and imperial parameter lists. It
 * goes into a parcel as the format and then the two string lists, in that order, and equals and
 * hashCode compare all three.
 */
package com.garvetor.android.navigation.core.domain.instruction;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SpeechMessage implements Parcelable {

    private String format;
    /**
     * The Parcel constructor needs these initializers because it reads into the lists; the public
     * constructor replaces them.
     */
    private List<String> metricParameters = new ArrayList<>();
    private List<String> imperialParameters = new ArrayList<>();

    public SpeechMessage(String format, List<String> metricParameters, List<String> imperialParameters) {
        this.format = format;
        // Null lists become empty, so the getters never return null.
        metricParameters = metricParameters == null ? new ArrayList<String>() : metricParameters;
        imperialParameters = imperialParameters == null ? new ArrayList<String>() : imperialParameters;

        // unmodifiableList wraps the list rather than copying it, so the getters reject edits, but
        // changes the caller makes to the passed list stay visible.
        this.metricParameters = Collections.unmodifiableList(metricParameters);
        this.imperialParameters = Collections.unmodifiableList(imperialParameters);
    }

    public String getFormat() {
        return format;
    }

    public List<String> getMetricParameters() {
        return metricParameters;
    }

    public List<String> getImperialParameters() {
        return imperialParameters;
    }

    private SpeechMessage(Parcel in) {
        format = in.readString();
        // Fills the default ArrayLists, so an instance built from a parcel holds modifiable lists,
        // unlike one built by the public constructor.
        in.readStringList(metricParameters);
        in.readStringList(imperialParameters);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(format);
        dest.writeStringList(metricParameters);
        dest.writeStringList(imperialParameters);
    }

    public static final Creator<SpeechMessage> CREATOR = new Creator<SpeechMessage>() {
        @Override
        public SpeechMessage createFromParcel(Parcel in) {
            return new SpeechMessage(in);
        }

        @Override
        public SpeechMessage[] newArray(int size) {
            return new SpeechMessage[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SpeechMessage that = (SpeechMessage) o;

        if (format != null ? !format.equals(that.format) : that.format != null) return false;
        // Lists compare element by element, so a read-only view and a plain list holding the same
        // strings in the same order are equal.
        if (metricParameters != null ? !metricParameters.equals(that.metricParameters) : that.metricParameters != null) return false;
        return imperialParameters != null ? imperialParameters.equals(that.imperialParameters) : that.imperialParameters == null;

    }

    @Override
    public int hashCode() {
        int result = format != null ? format.hashCode() : 0;
        result = 31 * result + (metricParameters != null ? metricParameters.hashCode() : 0);
        result = 31 * result + (imperialParameters != null ? imperialParameters.hashCode() : 0);
        return result;
    }
}
