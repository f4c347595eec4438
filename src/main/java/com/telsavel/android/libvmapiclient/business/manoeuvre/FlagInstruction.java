/*
 * An information step carrying one description string, read after the five base values from JSON
 * or a parcel.
 */
package com.telsavel.android.libvmapiclient.business.manoeuvre;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;

public class FlagInstruction extends InformationInstruction {

    public static final StepType STEP_TYPE = StepType.FlagInstruction;

    private String description;

    public FlagInstruction(final JSONArray jsonArray) throws JSONException {
        super();
        set(jsonArray);
    }

    public FlagInstruction() {
        super();
    }

    @Override
    public StepType getStepType() {
        return STEP_TYPE;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public void set(final JSONArray jsonArray) throws JSONException {
        super.set(jsonArray);
        // The base fields occupy indices 1 to 5, so the description comes from index 6; an absent
        // value gives an empty string.
        description = jsonArray.optString(lastIndex++);
    }

    @Override
    public void readFromParcel(final Parcel in) {
        super.readFromParcel(in);
        // Read after the base values, in the same order writeToParcel writes them.
        description = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(description);
    }
}
