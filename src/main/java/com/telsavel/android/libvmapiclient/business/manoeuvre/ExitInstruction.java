/*
 * A manoeuvre step that adds an exit name after all the fields Manoeuvre parses, both in the JSON
 * array and in the parcel.
 */
package com.telsavel.android.libvmapiclient.business.manoeuvre;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;

public class ExitInstruction extends Manoeuvre {

    public static final StepType STEP_TYPE = StepType.ExitInstruction;

    private String exit;

    public ExitInstruction(final JSONArray jsonArray) throws JSONException {
        super();
        set(jsonArray);
    }

    public ExitInstruction() {
        super();
    }

    public String getExit() {
        return exit;
    }

    public void setExit(final String exit) {
        this.exit = exit;
    }

    @Override
    public StepType getStepType() {
        return STEP_TYPE;
    }

    @Override
    public void set(final JSONArray jsonArray) throws JSONException {
        super.set(jsonArray);
        // Manoeuvre.set ends with lastIndex at 18 (base values at 1 to 5, manoeuvre values at 6 to
        // 17), so the exit is read from index 18; an absent value gives an empty string, and the
        // text "null" is not turned into null here.
        exit = jsonArray.optString(lastIndex++);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        // Written after every Manoeuvre field, so readFromParcel must read it at the same point.
        dest.writeString(exit);
    }

    @Override
    public void readFromParcel(final Parcel in) {
        super.readFromParcel(in);
        exit = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
