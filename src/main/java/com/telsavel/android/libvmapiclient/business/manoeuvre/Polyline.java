package com.telsavel.android.libvmapiclient.business.manoeuvre;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shape of a manoeuvre schema: an encoded polyline string and its importance. The main polyline comes
 * as a plain string, an adjacent one as an array [encoded polyline, importance].
 */
public class Polyline implements Parcelable {

	private String encodedPolyline;

	private int importance;

	public Polyline(final String encodedPolyline) {
		this.encodedPolyline = encodedPolyline;
	}

	public Polyline(final JSONArray jsonArray) throws JSONException {
		this.encodedPolyline = jsonArray.getString(0);
		this.importance = jsonArray.optInt(1);
	}

	private Polyline(final Parcel in) {
		encodedPolyline = in.readString();
		importance = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(encodedPolyline);
		dest.writeInt(importance);
	}

	public static final Parcelable.Creator<Polyline> CREATOR = new Parcelable.Creator<Polyline>() {
		@Override
		public Polyline createFromParcel(final Parcel in) {
			return new Polyline(in);
		}

		@Override
		public Polyline[] newArray(final int size) {
			return new Polyline[size];
		}
	};
}
