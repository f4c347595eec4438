/*
 * Holds the maximum speed allowed on a section. It is read as one more number after the fields the
 * parent InformationInstruction reads from the same JSON array, and it crosses a Parcel right
 * after the parent's data.
 */
package com.telsavel.android.libvmapiclient.business.manoeuvre;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Information interne portant sur la vitesse maximale autorisée sur un
 * tronçon.
 */
public class SpeedLimitInstruction extends InformationInstruction {

	public static final StepType STEP_TYPE = StepType.SpeedLimitInstruction;

	/**
	 * Valeur de la vitesse max autorisée sur le tronçon.
	 */
	private double speedLimit;

	public SpeedLimitInstruction(JSONArray json) throws JSONException {
		this.set(json);
	}

	public SpeedLimitInstruction() {

	}

	public void set(JSONArray json) throws JSONException {
		super.set(json);
		// Reads the element at lastIndex, where super.set left off, and advances it so a subclass
		// would read the next one.
		this.speedLimit = json.getDouble(lastIndex++);
	}

	@Override
	public StepType getStepType() {
		return STEP_TYPE;
	}

	public double getSpeedLimit() {
		return speedLimit;
	}

	@Override
	public void readFromParcel(Parcel source) {
		super.readFromParcel(source);
		speedLimit = source.readDouble();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeDouble(speedLimit);
	}

}
