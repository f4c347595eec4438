/*
 * An information step that marks entering or leaving a city: it reads the five base values, then a
 * city name and a boolean flag, from JSON or a parcel.
 */
package com.telsavel.android.libvmapiclient.business.manoeuvre;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;

public class EnterExitCityInstruction extends InformationInstruction {

    public static final StepType STEP_TYPE = StepType.EnterExitCityInstruction;

    private boolean isEntering;
    private String city;

    /**
     * Uses the no-argument parent constructor, so set parses the array only once.
     */
    public EnterExitCityInstruction(final JSONArray jsonArray) throws JSONException {
        super();
        set(jsonArray);
    }

    public EnterExitCityInstruction() {
        super();
    }

    @Override
    public StepType getStepType() {
        return STEP_TYPE;
    }

    public String getCity() {
        return city;
    }

    public boolean isEntering() {
        return isEntering;
    }

    @Override
    public void set(final JSONArray jsonArray) throws JSONException {
        super.set(jsonArray);
        // BaseInstruction.set leaves lastIndex at 6, so the city is read from index 6 and the flag
        // from index 7; optString gives an empty string if index 6 is absent, while getBoolean
        // throws JSONException if index 7 is absent or not a boolean.
        city = jsonArray.optString(lastIndex++);
        isEntering = jsonArray.getBoolean(lastIndex++);
    }

    @Override
    public void readFromParcel(final Parcel in) {
        super.readFromParcel(in);
        city = in.readString();
        // The flag travels as an int (1 or 0) because it is written that way after the city; the
        // read order must match writeToParcel.
        isEntering = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(city);
        dest.writeInt(isEntering ? 1 : 0);
    }
}
