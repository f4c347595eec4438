/*
 * Models a place by extending the API location with a database id, a timestamp, an itinerary id
 * and stage order, an address or current-location type, a precision, a last-check time and an
 * unverified address. The no-argument constructor starts at sentinel coordinates, which stay until
 * setGeoLocation or the parent's setters supply a position. These fields go out through
 * getContentValues for storage and through writeToParcel, and readFromParcel reads them back in
 * the same order. isTheSame gives a type-aware match, while equals and hashCode compare the id,
 * type, coordinates and concatenated address.
 */
package com.telsavel.android.viamichelinmobile.business;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telsavel.android.libmapmichelin.GeoPoint;
import com.telsavel.android.libvmapiclient.business.APIFullPoi;
import com.telsavel.android.libvmapiclient.business.APILocation;

public class Location extends APILocation implements Parcelable{

	public static final int					TYPE_ADDRESS			= 0;
	public static final int					TYPE_CURRENT_LOCATION	= 1;
	/**
	 * Sentinel coordinates mark a location whose position is not yet known. areCoordinatesResolved
	 * treats a match on either one as unresolved.
	 */
	public static final double				UNDEFINED_LATITUDE		= -90.0;
	public static final double				UNDEFINED_LONGITUDE		= -180.0;
	/**
	 * Precision given by the no-argument constructor before any fix is applied through
	 * setPrecision or setGeoLocation.
	 */
	public static final float				UNDEFINED_PRECISION		= 100000000;

	private static final String	TAG	= Location.class.getSimpleName();

	/**
	 * Stays -1 until setId is called or a parcel supplies a value. equals and hashCode compare it,
	 * but isTheSame does not.
	 */
	private long							mId						= -1;
	private long							mTimestamps;
	private long							mItineraryId			= -1;
	private int								mItineraryStageOrder	= -1;
	private int								mType					= TYPE_ADDRESS;
	
	protected float							mPrecision;
	private long							mLastCheck;
	
	protected String unverifiedAddress;

	public Location() {
		super();
		
		latitude = UNDEFINED_LATITUDE;
		longitude = UNDEFINED_LONGITUDE;
		
		mLastCheck = 0;
		mPrecision = UNDEFINED_PRECISION;
	}

	/**
	 * Field initializers run first, then readFromParcel overwrites every field. The parent's
	 * no-argument constructor runs implicitly, so the sentinel coordinates are not applied here.
	 */
	private Location(Parcel source) {
		readFromParcel(source);
	}

	/**
	 * Coordinates and address data come from the parent, while the fields here keep their
	 * initializers. Precision is therefore 0 rather than UNDEFINED_PRECISION, and the id,
	 * itinerary id and stage order stay -1.
	 */
	public Location(APIFullPoi richPoi) {
		super(richPoi);
	}

	/**
	 * Builds one row of column values from the type, timestamp, coordinates, zoom, address fields
	 * and itinerary placement. The id, precision, last check time and unverified address are not
	 * among the columns.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();

		values.put("TIMESTAMPS", mTimestamps);
		values.put("TYPE", mType);
		values.put("LONGITUDE", this.getLongitude());
		values.put("LATITUDE", this.getLatitude());
		values.put("ZOOM_LEVEL", this.getZoomLevel());

		values.put("LOCATION_TYPE", this.getLocationType());
		values.put("LOCATION_ID", this.getLocationId());
		values.put("FORMATTED_ADDRESS", this.getFormattedAddress());
		values.put("FORMATTED_CITY", this.getFormattedCity());
		values.put("COUNTRY_LABEL", this.getCountryLabel());
		values.put("AMBIGUITY_DESCRIPTION", this.getAmbiguityDescription());

		values.put("ITINERARY_ID", this.getItineraryId());
		values.put("ITINERARY_STAGE_ORDER", this.getItineraryStageOrder());

		return values;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parent's fields go first and this class's fields follow in a fixed order.
		// readFromParcel must read the same types in the same order, or every later value is read
		// from the wrong offset.
		super.writeToParcel(dest, flags);
		dest.writeLong(mId);
		dest.writeLong(mTimestamps);
		dest.writeLong(mItineraryId);
		dest.writeLong(mLastCheck);
		dest.writeInt(mItineraryStageOrder);
		dest.writeInt(mType);
		dest.writeFloat(mPrecision);
		dest.writeString(unverifiedAddress);
	}

	@Override
	protected void readFromParcel(Parcel source) {
		super.readFromParcel(source);
		mId = source.readLong();
		mTimestamps = source.readLong();
		mItineraryId = source.readLong();
		mLastCheck = source.readLong();
		mItineraryStageOrder = source.readInt();
		mType = source.readInt();
		mPrecision = source.readFloat();
		unverifiedAddress = source.readString();
	}

	public boolean isTheSame(Location loc) {
		return isTheSame(loc, false);
	}

	/**
	 * Checks the type first. For TYPE_CURRENT_LOCATION only the type and the optional itinerary
	 * placement count, so two current-location entries at different coordinates match. Other types
	 * also need an equal formatted address and city (null matches only null) and exactly equal
	 * coordinates. When this side's concatenated address is non-null, the other side's must equal
	 * it.
	 */
	public boolean isTheSame(Location loc, boolean checkAlsoOrderInItinerary) {

		if (loc == null)
			return false;
		
		if(getType() != loc.getType()) {
			return false;
		}

		if (getType()!= TYPE_CURRENT_LOCATION && !areStringsEqual(getFormattedAddress(), loc.getFormattedAddress()))
			return false;

		if (getType() != TYPE_CURRENT_LOCATION && !areStringsEqual(getFormattedCity(), loc.getFormattedCity()))
			return false;

		if (getType()!= TYPE_CURRENT_LOCATION && this.getLatitude() != loc.getLatitude() || getType()!= TYPE_CURRENT_LOCATION && this.getLongitude() != loc.getLongitude())
			return false;

		if (getType() != TYPE_CURRENT_LOCATION && this.getConcatenatedAddress() != null && !this.getConcatenatedAddress().equals(loc.getConcatenatedAddress()))
			return false;

		if (checkAlsoOrderInItinerary) {
			// Stage order is always compared here, while the itinerary id is compared only when
			// this location's id is above -1. For example, ids 5 and 7 with equal stage order
			// fail, but -1 and 7 pass.
			if (this.getItineraryId() > -1 && this.getItineraryId() != loc.getItineraryId() || this.getItineraryStageOrder() != loc.getItineraryStageOrder())
				return false;
		}

		return true;
	}

	/**
	 * Two nulls are equal, and a null never equals a non-null: (null, "a") and ("a", null) both
	 * give false.
	 */
	private boolean areStringsEqual(String formattedAddress, String formattedAddress2) {
		boolean stringsAreEquals = false;
		if (formattedAddress == null && formattedAddress2 == null)
			stringsAreEquals = true;
		else if (formattedAddress != null && formattedAddress.equals(formattedAddress2))
			stringsAreEquals = true;

		return stringsAreEquals;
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

	/**
	 * Stamps the wall-clock time in milliseconds since the epoch.
	 */
	public void setTimestamps() {
		mTimestamps = System.currentTimeMillis();
	}
	
	public void setTimestamps(long timestamp) {
		mTimestamps = timestamp;
	}

	public long getItineraryId() {
		return mItineraryId;
	}

	public void setItineraryId(long itineraryId) {
		mItineraryId = itineraryId;
	}

	public int getItineraryStageOrder() {
		return mItineraryStageOrder;
	}

	public void setItineraryStageOrder(int itineraryStageOrder) {
		mItineraryStageOrder = itineraryStageOrder;
	}
	
	public int getType() {
		return mType;
	}

	public void setType(int locationType) {
		mType = locationType;
	}
	
	public float getPrecision() {
		return mPrecision;
	}

	public void setPrecision(float precision) {
		mPrecision = precision;
	}
	
	public long getLastCheck() {
		return mLastCheck;
	}

	public void setLastCheck(long lastCheck) {
		mLastCheck = lastCheck;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("_id=" + mId).append(";");
		sb.append("TYPE=" + mType).append(";");
		sb.append("TIMESTAMPS=" + mTimestamps).append(";");
		sb.append("LONGITUDE=" + this.getLongitude()).append(";");
		sb.append("LATITUDE=" + this.getLatitude()).append(";");
		sb.append("LOCATION_ID=" + this.getLocationId()).append(";");
		sb.append("AMBIGUITY_DESCRIPTION=" + this.getAmbiguityDescription()).append(";");
		sb.append("ITINERARY_ID=" + this.getItineraryId()).append(";");
		sb.append("ITINERARY_STAGE_ORDER=" + this.getItineraryStageOrder()).append(";");

		return sb.toString();
	}
	
	public void setGeoLocation(double longitude, double latitude, float precision) {
		setLatitude(latitude);
		setLongitude(longitude);
		setPrecision(precision); 
	}
	
	/**
	 * Copies latitude and longitude through a GeoPoint and uses the fix's accuracy as the
	 * precision. geolocation must not be null.
	 */
	public void setGeoLocation(android.location.Location geolocation) {
		GeoPoint position = new GeoPoint(geolocation.getLatitude(), geolocation.getLongitude());

		setLatitude(position.getLatitude());
		setLongitude(position.getLongitude());
		setPrecision(geolocation.getAccuracy());
	}
	
	/**
	 * For a resolved entry that is not a current location, joins the address and city with a
	 * space, so an address with an empty city leaves a trailing space, e.g. "1 Rue A ". Otherwise
	 * it returns the unverified address when one is set and an empty string when not, so the
	 * result is never null.
	 */
	public String getConcatenatedAddress() {
		StringBuilder sb = new StringBuilder();
		if(areCoordinatesResolved() && mType != TYPE_CURRENT_LOCATION) {
			String formattedAddress = getFormattedAddress();
			String formattedCity = getFormattedCity();
			if (!TextUtils.isEmpty(formattedAddress))
				sb.append(formattedAddress).append(" ");
			if (!TextUtils.isEmpty(formattedCity))
				sb.append(formattedCity);
		} else {
			if(unverifiedAddress != null) {
				return unverifiedAddress;
			}
		}
		return sb.toString();
	}
	
	public void setUnverifiedAddress(String address) {
		this.unverifiedAddress = address;
	}
	
	/**
	 * Both coordinates must differ from their sentinels, so latitude -90 with longitude 10 counts
	 * as unresolved.
	 */
	public boolean areCoordinatesResolved() {
		return getLatitude() != UNDEFINED_LATITUDE && getLongitude() != UNDEFINED_LONGITUDE;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
        if (!(o instanceof Location)) return false;

        Location location = (Location) o;

        if (getId() != location.getId()) return false;
        if (getType() != location.getType()) return false;
        if (getLongitude() != location.getLongitude()) return false;
        if (getLatitude() != location.getLatitude()) return false;
        return !(getConcatenatedAddress() != null ? !getConcatenatedAddress().equals(location.getConcatenatedAddress()) : location.getConcatenatedAddress() != null);

	}
	
	@Override
	public int hashCode() {
		int result = (int) (mId ^ (mId >>> 32));
	    result = (31 * result + mType) ^ (mType >>> 32);
	    result = 31 * result + Double.valueOf(getLongitude()).hashCode();
	    result = 31 * result + Double.valueOf(getLatitude()).hashCode();
	    result = 31 * result + (getConcatenatedAddress() != null ? getConcatenatedAddress().hashCode() : 0);
	    return result;
	}
	
	/**
	 * Recreates instances through the private Parcel constructor.
	 */
	public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
		public Location createFromParcel(Parcel source) {
			return new Location(source);
		}

		public Location[] newArray(int size) {
			return new Location[size];
		}
	};
}
