/*
 * Adds the time needed to reach the arrival point to the StepInstruction fields. It is parsed as
 * the next integer of the JSON array after the parent's elements, and it is written to or read
 * from a Parcel right after the parent's data.
 */
package com.telsavel.android.libvmapiclient.business.manoeuvre;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Informations internes de début ou de fin de cheminement.
 */
public class StartEndInstruction extends StepInstruction {

	public static final StepType STEP_TYPE = StepType.StartEndInstruction;

	/**
	 * Temps nécéssaire pour se rendre au point d'arrivée.
	 */
	private int endTime;

	public StartEndInstruction(JSONArray json) throws JSONException {
		this.set(json);
	}

	public StartEndInstruction() {

	}

	@Override
	public StepType getStepType() {
		return STEP_TYPE;
	}

	public void set(JSONArray json) throws JSONException {
		super.set(json);
		// Fails with JSONException if the element is missing or cannot be converted to an int.
		this.endTime = json.getInt(lastIndex++);
	}

	public int getEndTime() {
		return endTime;
	}

	@Override
	public void readFromParcel(Parcel source) {
		super.readFromParcel(source);
		this.endTime = source.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(endTime);
	}

}
