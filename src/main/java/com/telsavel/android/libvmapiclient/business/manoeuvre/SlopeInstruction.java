package com.telsavel.android.libvmapiclient.business.manoeuvre;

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
        // Percentage is read at index 7, after the priority at index 6.
        percentage = jsonArray.getInt(lastIndex++);
    }
}
