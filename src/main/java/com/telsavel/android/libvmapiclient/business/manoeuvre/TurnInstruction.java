/*
 * Gives the kind of turn onto the next section as an integer taken from the JSON array after the
 * PrioritizedInformationInstruction fields, and carries it across a Parcel after the parent's
 * data.
 */
package com.telsavel.android.libvmapiclient.business.manoeuvre;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Direction du prochain tronçon (à gauche, à droite).
 */
public class TurnInstruction extends PrioritizedInformationInstruction {

	public static final StepType STEP_TYPE = StepType.TurnInstruction;

	/**
	 * Type de virage.
	 */
	private int turnType;

	public TurnInstruction(JSONArray json) throws JSONException {
		super(json);
		this.set(json);
	}

	public void set(JSONArray json) throws JSONException {
		super.set(json);
		turnType = json.getInt(lastIndex++);
	}

	public TurnInstruction() {

	}

	public StepType getStepType() {
		return STEP_TYPE;
	}

	/**
	 * Unlike the JSON and Parcel paths, lets callers overwrite the turn type after construction.
	 */
	public void setTurnType(int turnType) {
		this.turnType = turnType;
	}

	public int getTurnType() {
		return turnType;
	}

	@Override
	public void readFromParcel(final Parcel in) {
		super.readFromParcel(in);
		// Must read in the order writeToParcel writes: parent data first, then this int.
		turnType = in.readInt();
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(turnType);
	}
}
