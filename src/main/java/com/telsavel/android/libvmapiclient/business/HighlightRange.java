/*
 * Wraps a two-element int array and parcels it as one int array.
 */
package com.telsavel.android.libvmapiclient.business;

import android.os.Parcel;
import android.os.Parcelable;

public class HighlightRange implements Parcelable {

	/**
	 * The constructor replaces this initial array with the caller's own array. getRange and
	 * setRange also share the array itself, so edits through either side are visible to the other.
	 */
	int[] mRange = new int[2];

	public HighlightRange(int[] range) {
		mRange = range;
	}

	public static final Parcelable.Creator<HighlightRange> CREATOR = new Parcelable.Creator<HighlightRange>() {
		public HighlightRange createFromParcel(Parcel source) {
			// readIntArray fills an existing array and throws if its length differs from the
			// written one, so only two-element ranges can be unparcelled.
			int[] tmp = new int[2];
			source.readIntArray(tmp);
			return new HighlightRange(tmp);
		}

		public HighlightRange[] newArray(int size) {
			return new HighlightRange[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int ignored) {
		dest.writeIntArray(mRange);
	}

	public int[] getRange() {
		return mRange;
	}

	public void setRange(int[] range) {
		mRange = range;
	}
}
