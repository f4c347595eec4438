/*
 * An information step carrying the name of a main direction, read after the five base values from
 * JSON or a parcel.
 */
package com.telsavel.android.libvmapiclient.business.manoeuvre;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;

public class MainDirectionInstruction extends InformationInstruction {

    public static final StepType STEP_TYPE = StepType.MainDirectionInstruction;

    private String directionName;

    public MainDirectionInstruction(final JSONArray jsonArray) throws JSONException {
        super();
        set(jsonArray);
    }

    public MainDirectionInstruction() {
        super();
    }

    public String getDirectionName() {
        return directionName;
    }

    @Override
    public StepType getStepType() {
        return STEP_TYPE;
    }

    @Override
    public void set(final JSONArray jsonArray) throws JSONException {
        super.set(jsonArray);
        // The base values fill indices 1 to 5, so the direction name is read from index 6; an
        // absent value gives an empty string.
        directionName = jsonArray.optString(lastIndex++);
    }

    @Override
    public void readFromParcel(final Parcel in) {
        super.readFromParcel(in);
        // Must follow the base values, matching the order in writeToParcel.
        directionName = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(directionName);
    }
}
