/*
 * An information step naming a nearby point of interest. With no explicit constructor, an instance
 * is filled only through set or readFromParcel.
 */
package com.telsavel.android.libvmapiclient.business.manoeuvre;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;

public class NearPoiInstruction extends InformationInstruction {

    public static final StepType STEP_TYPE = StepType.NearPoiInstruction;

    private String name;

    public String getName() {
        return name;
    }

    @Override
    public StepType getStepType() {
        return STEP_TYPE;
    }

    @Override
    public void set(final JSONArray jsonArray) throws JSONException {
        super.set(jsonArray);
        // The base values use indices 1 to 5, so the name is read from index 6; an absent value
        // gives an empty string.
        name = jsonArray.optString(lastIndex++);

    }

    @Override
    public void readFromParcel(final Parcel in) {
        super.readFromParcel(in);
        name = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
    }
}
