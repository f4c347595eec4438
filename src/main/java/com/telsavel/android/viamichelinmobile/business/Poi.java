package com.telsavel.android.viamichelinmobile.business;

import android.os.Parcel;
import android.os.Parcelable;

import com.telsavel.android.libmapmichelin.GeoPoint;
import com.telsavel.android.libmapmichelin.map.MapAnnotation;
import com.telsavel.android.libvmapiclient.business.APIPod;

/**
 * A point of display of the front server shown on the map: its database, ids, picto, description and
 * position. A group annotation (a "MOB..." database) stands for several POIs; its description is their
 * count.
 */
public class Poi implements APIPod, MapAnnotation, Parcelable {

	private static final String GROUP_DATABASE_PREFIX = "MOB";

	protected String mDatabaseId;

	protected String mPoiId;

	protected String mProductId;

	protected int mPictoId;

	protected String mDescriptionTxt;

	protected double mLatitude;

	protected double mLongitude;

	protected boolean mHasAnnotationData;

	protected boolean mIsGroupAnnotation;

	public Poi() {
	}

	public String getDatabaseId() {
		return mDatabaseId;
	}

	@Override
	public void setDatabaseId(String databaseId) {
		this.mDatabaseId = databaseId;
	}

	public String getPoiId() {
		return mPoiId;
	}

	@Override
	public void setPoiId(String poiId) {
		this.mPoiId = poiId;
	}

	public String getProductId() {
		return mProductId;
	}

	@Override
	public void setProductId(String productId) {
		this.mProductId = productId;
	}

	public int getPictoId() {
		return mPictoId;
	}

	@Override
	public void setPictoId(int pictoId) {
		this.mPictoId = pictoId;
	}

	public String getDescriptionTxt() {
		return mDescriptionTxt;
	}

	@Override
	public void setDescriptionTxt(String descriptionTxt) {
		this.mDescriptionTxt = descriptionTxt;
	}

	@Override
	public double getLatitude() {
		return mLatitude;
	}

	@Override
	public void setLatitude(double latitude) {
		this.mLatitude = latitude;
	}

	@Override
	public double getLongitude() {
		return mLongitude;
	}

	@Override
	public void setLongitude(double longitude) {
		this.mLongitude = longitude;
	}

	@Override
	public void setHasAnnotationData(boolean hasAnnotationData) {
		this.mHasAnnotationData = hasAnnotationData;
	}

	/**
	 * True for the group PODs of the server: the POD types of groups, or the group databases
	 * ("MOBREST", "MOBHOTEL"...).
	 */
	public boolean isGroupAnnotation() {
		return mIsGroupAnnotation || (mDatabaseId != null && mDatabaseId.startsWith(GROUP_DATABASE_PREFIX));
	}

	public void setIsGroupAnnotation(boolean isGroupAnnotation) {
		this.mIsGroupAnnotation = isGroupAnnotation;
	}

	/**
	 * The number of POIs a group stands for (0 when its description is no count).
	 */
	public int getGroupCount() {
		try {
			return Integer.parseInt(mDescriptionTxt.trim());
		} catch (NullPointerException | NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The number of POIs a group stands for, as its description gives it.
	 */
	public String getGroupSize() {
		return mDescriptionTxt;
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public String getSubtitle() {
		return null;
	}

	@Override
	public String getDescriptionText() {
		return mDescriptionTxt;
	}

	@Override
	public GeoPoint getCoordinates() {
		return new GeoPoint(mLatitude, mLongitude);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mDatabaseId);
		dest.writeString(mPoiId);
		dest.writeString(mProductId);
		dest.writeInt(mPictoId);
		dest.writeString(mDescriptionTxt);
		dest.writeDouble(mLatitude);
		dest.writeDouble(mLongitude);
		dest.writeInt(mHasAnnotationData ? 1 : 0);
		dest.writeInt(mIsGroupAnnotation ? 1 : 0);
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	protected void readFromParcel(Parcel source) {
		mDatabaseId = source.readString();
		mPoiId = source.readString();
		mProductId = source.readString();
		mPictoId = source.readInt();
		mDescriptionTxt = source.readString();
		mLatitude = source.readDouble();
		mLongitude = source.readDouble();
		mHasAnnotationData = source.readInt() != 0;
		mIsGroupAnnotation = source.readInt() != 0;
	}

	/**
	 * The same POI of the same database at the same place.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		Poi poi = (Poi) o;
		return Double.compare(poi.mLatitude, mLatitude) == 0 && Double.compare(poi.mLongitude, mLongitude) == 0
				&& (mDatabaseId != null ? mDatabaseId.equals(poi.mDatabaseId) : poi.mDatabaseId == null)
				&& (mPoiId != null ? mPoiId.equals(poi.mPoiId) : poi.mPoiId == null)
				&& (mProductId != null ? mProductId.equals(poi.mProductId) : poi.mProductId == null);
	}

	@Override
	public int hashCode() {
		int result = mPoiId != null ? mPoiId.hashCode() : 0;
		result = 31 * result + (mDatabaseId != null ? mDatabaseId.hashCode() : 0);
		long bits = Double.doubleToLongBits(mLatitude);
		result = 31 * result + (int) (bits ^ (bits >>> 32));
		bits = Double.doubleToLongBits(mLongitude);
		return 31 * result + (int) (bits ^ (bits >>> 32));
	}

	public static final Parcelable.Creator<Poi> CREATOR = new Parcelable.Creator<Poi>() {
		public Poi createFromParcel(Parcel source) {
			Poi poi = new Poi();
			poi.readFromParcel(source);
			return poi;
		}

		public Poi[] newArray(int size) {
			return new Poi[size];
		}
	};
}
