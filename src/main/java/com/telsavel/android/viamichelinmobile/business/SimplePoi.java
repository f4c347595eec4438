/*
 * Adds formatted address and city lines, a row id and last-update and last-used timestamps to Poi.
 * It turns a POI into ContentValues keyed by column name or into a Parcel. writeToParcel and
 * readFromParcel extend Poi's parcel layout with this class's fields in one fixed order.
 * getDescriptionText builds display text from Poi's text plus a group suffix that
 * getDescriptionGroup must supply in a subclass.
 */
package com.telsavel.android.viamichelinmobile.business;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

public class SimplePoi extends Poi {
	
	protected String mFormattedAddressLine;

	protected String mFormattedCityLine;
	
	/**
	 * Stays -1 until setId or a parcel assigns a row id.
	 */
	protected long mId = -1L;
	
	protected long mLastUpdateDate;
	
	protected long mLastUsedDate;
	
	public SimplePoi() {
		super();
	}

	private SimplePoi(Parcel source) {
		readFromParcel(source);
	}
	
	public ContentValues getContentValues() {
		// Values come straight from the fields, so null address or city lines go in as null
		// entries.
		ContentValues result = new ContentValues();
				
		result.put("DB_NUMBER", mDatabaseId);
		result.put("ADDRESS_CITY_LINE", mFormattedCityLine);
		result.put("ADDRESS_STREET_LINE", mFormattedAddressLine);
		result.put("LAST_UPDATE_DATE", mLastUpdateDate);
		result.put("LAST_USED_DATE", mLastUsedDate);
		result.put("LAT_NUMBER", mLatitude);
		result.put("LON_NUMBER", mLongitude);		
		result.put("POI_ID", mPoiId);
		result.put("PRODUCT_ID", mProductId);

		return result;
	}
	
	public String getFormattedAddressLine() {
		return mFormattedAddressLine;
	}

	public void setFormattedAddressLine(String formattedAddressLine) {
		this.mFormattedAddressLine = formattedAddressLine;
	}
	
	public String getFormattedCityLine() {
		return mFormattedCityLine;
	}

	public void setFormattedCityLine(String formattedCityLine) {
		this.mFormattedCityLine = formattedCityLine;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Poi's fields come first, then these five, in the order readFromParcel reads them.
		super.writeToParcel(dest, flags);
		dest.writeString(mFormattedAddressLine);
		dest.writeString(mFormattedCityLine);
		dest.writeLong(mId);
		dest.writeLong(mLastUpdateDate);
		dest.writeLong(mLastUsedDate);
	}

	protected void readFromParcel(Parcel source) {
		super.readFromParcel(source);
		mFormattedAddressLine = source.readString();
		mFormattedCityLine = source.readString();
		mId = source.readLong();
		mLastUpdateDate = source.readLong();
		mLastUsedDate = source.readLong();
	}

	public static final Parcelable.Creator<SimplePoi> CREATOR = new Parcelable.Creator<SimplePoi>() {
		public SimplePoi createFromParcel(Parcel source) {
			return new SimplePoi(source);
		}

		public SimplePoi[] newArray(int size) {
			return new SimplePoi[size];
		}
	};

	@Override
	public String getDescriptionText() {
		StringBuilder builder = new StringBuilder();
		// A null base text yields an empty string. For a group annotation the space is appended
		// before getDescriptionGroup runs, so if that throws, the stack trace is printed and the
		// result is the base text plus a trailing space.
		if (super.getDescriptionTxt() != null) {
			builder.append(super.getDescriptionTxt());
			if (isGroupAnnotation()) {
				try {
					builder.append(" ").append(getDescriptionGroup());
				} catch (IllegalAccessException iae) {
					iae.printStackTrace();
				}
			}
		}
		return builder.toString();
	}
	
	public String getDescriptionGroup() throws IllegalAccessException {
		throw new IllegalAccessException("You must implementing this method in the subclass"); 
	}

	public int getHeaderBackgroundColorResourceId() {
		return 0;
	}
	
	public long getId() {
		return mId;
	}

	public void setId(long id) {
		this.mId = id;
	}
	
	public long getLastUpdateDate() {
		return mLastUpdateDate;
	}

	public void setLastUpdateDate(long lastUpdateDate) {
		this.mLastUpdateDate = lastUpdateDate;
	}
	
	public void setLastUpdateDate() {
		// Stamps the current wall-clock time in milliseconds since the epoch.
		mLastUpdateDate = System.currentTimeMillis();
	}	
	
	public long getLastUsedDate() {
		return mLastUsedDate;
	}

	public void setLastUsedDate(long lastUsedDate) {
		this.mLastUsedDate = lastUsedDate;
	}	
	
	public void set(SimplePoi storedPoi) {
		// Copies ids, coordinates and address lines only; mId and both dates keep this object's
		// values.
		setPoiId(storedPoi.getPoiId());
		setProductId(storedPoi.getProductId());
		setDatabaseId(storedPoi.getDatabaseId());
		setLatitude(storedPoi.getLatitude());
		setLongitude(storedPoi.getLongitude());
		setFormattedCityLine(storedPoi.getFormattedCityLine());
		setFormattedAddressLine(storedPoi.getFormattedAddressLine());
	}	
 	
	public boolean hasTelsaVelData() {
		// True when either line holds at least one character; e.g. an empty address line with city
		// line Paris gives true, and two nulls give false.
		return (mFormattedAddressLine != null && !"".equals(mFormattedAddressLine))
			|| (mFormattedCityLine != null && !"".equals(mFormattedCityLine));

	}	
 	
}
