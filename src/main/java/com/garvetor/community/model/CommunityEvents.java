/*
 * Parcelable list of CommunityInstruction entries, filled from a JSON array of arrays, from a
 * Parcel, or from an existing list.
 */
package com.garvetor.community.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.garvetor.community.model.instruction.CommunityInstruction;

import java.util.ArrayList;
import java.util.List;

public class CommunityEvents implements Parcelable {

	/**
	 * Null after the no-argument constructor until setListCommunityInstructions is called.
	 */
	List<CommunityInstruction> listCommunityInstructions;

	public CommunityEvents() {

	}

	public CommunityEvents(Parcel in) {
		listCommunityInstructions = new ArrayList<CommunityInstruction>();

		// Must read the same list that writeToParcel writes; the instruction class loader lets the
		// parcel recreate CommunityInstruction entries.
		in.readList(listCommunityInstructions, CommunityInstruction.class.getClassLoader());
	}

	public CommunityEvents(JsonArray jsonArray) {
		listCommunityInstructions = new ArrayList<CommunityInstruction>();
		// Every element must itself be a JSON array, otherwise getAsJsonArray throws; an empty
		// array gives an empty list.
		for (JsonElement aJsonElement : jsonArray) {
			listCommunityInstructions.add(new CommunityInstruction(aJsonElement.getAsJsonArray()));
		}
	}

	public CommunityEvents(List<CommunityInstruction> lsCommunityInstructions) {
		// Keeps the caller's list itself, so later changes to it show through here.
		this.listCommunityInstructions = lsCommunityInstructions;
	}

	public List<CommunityInstruction> getListCommunityInstructions() {
		return listCommunityInstructions;
	}

	public void setListCommunityInstructions(List<CommunityInstruction> lsCommunityInstructions) {
		this.listCommunityInstructions = lsCommunityInstructions;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(listCommunityInstructions);
	}

	public static final Parcelable.Creator<CommunityEvents> CREATOR = new Parcelable.Creator<CommunityEvents>() {

		@Override
		public CommunityEvents createFromParcel(Parcel source) {
			return new CommunityEvents(source);
		}

		@Override
		public CommunityEvents[] newArray(int size) {
			return new CommunityEvents[size];
		}

	};

}
