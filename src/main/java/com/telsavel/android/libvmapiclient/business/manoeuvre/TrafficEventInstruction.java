/*
 * Describes a severe traffic event on a section of the route. After the parent
 * PrioritizedInformationInstruction reads its own elements, three more are taken from the JSON
 * array in the order category, code, description. The same three are written to and read from a
 * Parcel in that same order, after the parent's data.
 */
package com.telsavel.android.libvmapiclient.business.manoeuvre;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Évènement de traffic sévère sur un tronçon du cheminement.
 */
public class TrafficEventInstruction extends PrioritizedInformationInstruction {
	
	protected static final StepType STEP_TYPE = StepType.EvenementTrafic;

	/**
	 * Catégorie de l'évènement.
	 */
	private int eventCategory;

	/**
	 * Code de l'évènement.
	 */
	private int eventCode;

	/**
	 * Description de l'évenement.
	 */
	private String description;

	public TrafficEventInstruction(JSONArray json) throws JSONException {
		this.set(json);
	}

	public TrafficEventInstruction() {

	}

	public void set(JSONArray json) throws JSONException {
		super.set(json);
		// Each read advances lastIndex by one, so category, code and description are the three
		// consecutive elements after the parent's.
		eventCategory = json.getInt(lastIndex++);
		eventCode = json.getInt(lastIndex++);
		description = json.getString(lastIndex++);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(eventCategory);
		dest.writeInt(eventCode);
		dest.writeString(description);
	}

	@Override
	public void readFromParcel(Parcel source) {
		super.readFromParcel(source);
		eventCategory = source.readInt();
		eventCode = source.readInt();
		description = source.readString();
	}

	@Override
	public StepType getStepType() {
		return StepType.EvenementTrafic;

	}

	public int getEventCategory() {
		return eventCategory;
	}

	public int getEventCode() {
		return eventCode;
	}

	public String getDescription() {
		return description;
	}
}
