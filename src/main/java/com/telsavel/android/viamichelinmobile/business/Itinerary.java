package com.telsavel.android.viamichelinmobile.business;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.telsavel.android.libvmapiclient.business.APIItinerary;

import java.util.ArrayList;
import java.util.List;

/**
 * An itinerary of the app: the front server's itinerary (names, distances, times, costs, trace, road
 * sheet) with the locations it goes through and the options it was asked with, as the history keeps
 * it (its row id, -1 until stored, and the time it was last used).
 */
public class Itinerary extends APIItinerary {

	private long mId = -1;
	private long mTimestamps;
	private List<Location> mLocations;
	private ItineraryOptions mOptions;

	public Itinerary() {
	}

	public long getId() {
		return mId;
	}

	public void setId(long id) {
		mId = id;
	}

	public long getTimestamps() {
		return mTimestamps;
	}

	public void setTimestamps() {
		mTimestamps = System.currentTimeMillis();
	}

	public void setTimestamps(long timestamp) {
		mTimestamps = timestamp;
	}

	public List<Location> getLocations() {
		return mLocations;
	}

	public void setLocations(List<Location> locations) {
		mLocations = locations;
	}

	public ItineraryOptions getOptions() {
		return mOptions;
	}

	public void setOptions(ItineraryOptions options) {
		mOptions = options;
	}

	/** True once the trace of the itinerary has been received. */
	public boolean hasTracePoints() {
		return itineraryPoints != null && !itineraryPoints.isEmpty();
	}

	/** The ITINERARY row: the options as JSON and the timestamps (the id is the row's key). */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("OPTIONS", mOptions != null ? mOptions.serializeToJSON() : null);
		values.put("TIMESTAMPS", mTimestamps);
		return values;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeLong(mId);
		out.writeLong(mTimestamps);
		out.writeTypedList(mLocations);
		out.writeParcelable(mOptions, flags);
	}

	@Override
	protected void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		mId = in.readLong();
		mTimestamps = in.readLong();
		mLocations = new ArrayList<Location>();
		in.readTypedList(mLocations, Location.CREATOR);
		mOptions = in.readParcelable(ItineraryOptions.class.getClassLoader());
	}

	public static final Parcelable.Creator<Itinerary> CREATOR = new Parcelable.Creator<Itinerary>() {
		@Override
		public Itinerary createFromParcel(Parcel in) {
			Itinerary itinerary = new Itinerary();
			itinerary.readFromParcel(in);
			return itinerary;
		}

		@Override
		public Itinerary[] newArray(int size) {
			return new Itinerary[size];
		}
	};
}
