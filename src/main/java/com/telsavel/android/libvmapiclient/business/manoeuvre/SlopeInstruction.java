/*
 * A prioritized information step that adds a slope percentage after the priority, both in the JSON
 * array and in the parcel.
 */
package com.telsavel.android.libvmapiclient.business.manoeuvre;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;

public class SlopeInstruction extends PrioritizedInformationInstruction {

    public static final StepType STEP_TYPE = StepType.SlopeInstruction;
    private int percentage;

    public SlopeInstruction(final JSONArray jsonArray) throws JSONException {
        super();
        set(jsonArray);
    }

    public SlopeInstruction() {
        super();
    }

    @Override
    public StepType getStepType() {
        return STEP_TYPE;
    }

    public int getPercentage() {
        return percentage;
    }

    @Override
    public void set(final JSONArray jsonArray) throws JSONException {
        super.set(jsonArray);
        // The base values fill indices 1 to 5 and the priority fills index 6, so the percentage is
        // read from index 7; getInt throws JSONException if it is absent or not numeric.
        percentage = jsonArray.getInt(lastIndex++);
    }

    @Override
    public void readFromParcel(final Parcel in) {
        super.readFromParcel(in);
        // Read after the priority, in the order writeToParcel writes it.
        percentage = in.readInt();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(percentage);
    }
}
