/*
 * Extends the API tyre set with the name of an associated vehicle, and carries that extra string
 * through Android parcels by appending it after the parent's parcel data.
 */
package com.telsavel.android.libmymichelinaccount.business;

import android.os.Parcel;
import android.os.Parcelable;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APITyreSet;

public class MMATyreSet extends APITyreSet {

	@Override
	protected void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		// Read after the parent's fields, in the order writeToParcel writes them; a mismatch would
		// shift every later read.
		associatedVehicle = in.readString();
	}

	private MMATyreSet(Parcel in) {
		this.readFromParcel(in);
	}

	/**
	 * Used to populate the MMATyreSet with the APITyreSet content
	 * 
	 * @param apiTyreSet
	 */
	public MMATyreSet(APITyreSet apiTyreSet) {
		// Copies only the parent's content; associatedVehicle stays null until it is set.
		super(apiTyreSet);
	}

	public String getAssociatedVehicle() {
		return associatedVehicle;
	}

	public void setAssociatedVehicle(final String associatedVehicle) {
		this.associatedVehicle = associatedVehicle;
	}

	private String associatedVehicle;

	// ---------------------------------------------------------------------------
	// Parcelable
	// ---------------------------------------------------------------------------

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		super.writeToParcel(dest, flags);
		// Written last, so that createFromParcel, through readFromParcel, finds it after the
		// parent data.
		dest.writeString(associatedVehicle);
	}

	/**
	 * Creator
	 */
	public static final Parcelable.Creator<MMATyreSet> CREATOR = new Parcelable.Creator<MMATyreSet>() {
		@Override
		public MMATyreSet createFromParcel(Parcel source) {
			return new MMATyreSet(source);
		}

		@Override
		public MMATyreSet[] newArray(int size) {
			return new MMATyreSet[size];
		}
	};

}
