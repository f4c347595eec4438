/*
 * A manoeuvre step that adds no fields to those Manoeuvre.set parses; it only fixes its step type,
 * which BaseInstruction writes first to a parcel so Manoeuvre.CREATOR can pick this class.
 */
package com.telsavel.android.libvmapiclient.business.manoeuvre;

import org.json.JSONArray;
import org.json.JSONException;

public class DirectionInstruction extends Manoeuvre {

    public static final StepType STEP_TYPE = StepType.DirectionIstruction;

    @Override
    public StepType getStepType() {
        return STEP_TYPE;
    }

    /**
     * Calls the no-argument parent constructor and then set once, so the array is parsed a single
     * time.
     */
    public DirectionInstruction(final JSONArray jsonArray) throws JSONException {
        super();
        set(jsonArray);

    }

    public DirectionInstruction() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
