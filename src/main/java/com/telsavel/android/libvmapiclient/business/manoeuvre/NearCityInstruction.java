/*
 * An information step naming a nearby city, read after the five base values from JSON or a parcel.
 */
package com.telsavel.android.libvmapiclient.business.manoeuvre;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;

public class NearCityInstruction extends InformationInstruction {

    public static final StepType STEP_TYPE = StepType.NearCityInstruction;

    private String city;

    public NearCityInstruction(final JSONArray jsonArray) throws JSONException {
        // The parent constructor already runs set; the second call re-reads the same indices
        // because BaseInstruction.set resets lastIndex to 1, so the values stay the same.
        super(jsonArray);
        set(jsonArray);
    }

    public NearCityInstruction() {
        super();
    }

    @Override
    public StepType getStepType() {
        return STEP_TYPE;
    }

    public String getCity() {
        return city;
    }

    @Override
    public void set(final JSONArray jsonArray) throws JSONException {
        super.set(jsonArray);
        // Read from index 6, just after the base values; an absent value gives an empty string.
        city = jsonArray.optString(lastIndex++);
    }

    @Override
    public void readFromParcel(final Parcel in) {
        super.readFromParcel(in);
        city = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(city);
    }
}
