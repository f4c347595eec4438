/*
 * Parcelable holder for an address string and a list of HighlightRange entries. writeToParcel and
 * readFromParcel must keep the same order, string first and then the typed list. CREATOR rebuilds
 * instances through the private Parcel constructor.
 */
package com.telsavel.android.libvmapiclient.business;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class APIAddress implements Parcelable {

	protected String address;
	protected List<HighlightRange> highlights;

	/**
	 * Constructor from Parcel
	 * @param in
	 */
	private APIAddress(Parcel in) {
		readFromParcel(in);
	}

	public APIAddress(String address) {
		this.address = address;
		this.highlights = new ArrayList<HighlightRange>();
	}
	
	public APIAddress(String address, List<HighlightRange> highlights) {
		this(address);
		// Replaces the empty list created by this(address); a null argument leaves highlights
		// null.
		this.highlights = highlights;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public List<HighlightRange> getHighlights() {
		return highlights;
	}

	public void setHighlights(List<HighlightRange> highlights) {
		this.highlights = highlights;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(address);
		dest.writeTypedList(highlights);		
	}
	
	protected void readFromParcel(Parcel in) {
		this.address = in.readString();
		// readTypedList fills a list it is given, so a fresh one is created first in place of any
		// earlier list.
		this.highlights = new ArrayList<HighlightRange>();
		in.readTypedList(this.highlights, HighlightRange.CREATOR);
	}
	
	@Override
	public String toString() {
		// Returns the raw address, which may be null.
		return address;
	}

  public static final Parcelable.Creator<APIAddress> CREATOR = new Parcelable.Creator<APIAddress>() {
    public APIAddress createFromParcel(Parcel in) {
      return new APIAddress(in);
    }

    public APIAddress[] newArray(int size) {
      return new APIAddress[size];
    }
  };
}
