/*
 * A prioritized information step whose traffic state has only an action phase; its priority is
 * parsed by the parent at index 6.
 */
package com.telsavel.android.libvmapiclient.business.manoeuvre;

import org.json.JSONArray;
import org.json.JSONException;

public class RadarInstruction extends PrioritizedInformationInstruction {

    public static final StepType STEP_TYPE = StepType.RadarInstruction;

    public RadarInstruction(final JSONArray jsonArray) throws JSONException {
        super();
        set(jsonArray);
    }

    public RadarInstruction() {
        super();
    }

    @Override
    public StepType getStepType() {
        return STEP_TYPE;
    }

    @Override
    public PrioritizedInformationState getTrafficState(final double currentDistance) {
        // Treats the whole span from start to end, both inclusive, as ACTION and skips the
        // vigilance phase. For example, with start 100 and end 300, 300 gives ACTION and 301 gives
        // null.
        return currentDistance >= getStartDist() && currentDistance <= getEndDist() ? PrioritizedInformationState.ACTION : null;
    }
}
