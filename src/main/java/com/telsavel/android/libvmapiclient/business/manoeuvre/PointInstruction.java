package com.telsavel.android.libvmapiclient.business.manoeuvre;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Indicates a point instruction
 */
public class PointInstruction extends InformationInstruction {

    /**
     * Information step that has only the five base values, both in JSON and in a parcel.
     */
    public static final StepType STEP_TYPE = StepType.PointInstruction;

    public PointInstruction(final JSONArray jsonArray) throws JSONException {
        super();
        set(jsonArray);
    }

    public PointInstruction() {
        super();
    }

    @Override
    public boolean isNecessaryForGuidance() {
        return false;
    }

    @Override
    public StepType getStepType() {
        return STEP_TYPE;
    }

    @Override
    public void set(final JSONArray jsonArray) throws JSONException {
        super.set(jsonArray);
    }
}
