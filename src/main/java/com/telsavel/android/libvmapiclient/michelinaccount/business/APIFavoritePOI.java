/*
 * Favourite that adds one APIFavoriteLocation to what APIFavoriteItem holds, tagged "ADDR" with
 * the key "favAd". Its parcel form is the parent's data followed by the location, and subclasses
 * such as APIFavoriteItinerary append their own fields after that.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.business;

import android.os.Parcel;
import android.os.Parcelable;

public class APIFavoritePOI extends APIFavoriteItem
{
	private APIFavoriteLocation location;
	
	public APIFavoritePOI()
	{
		super();
	}

	public APIFavoriteLocation getLocation() {
		return location;
	}

	public void setLocation(APIFavoriteLocation location) {
		this.location = location;
	}
	
	@Override
	public String getFavoriteType()
	{
		return "ADDR";
	}
	
	/**
	 * Uses the parent's JSON string unless it is null or empty, and otherwise falls back to the
	 * location's. In that case location must be set, or the call throws NullPointerException.
	 */
	@Override
	public String getJsonString()
	{
		String jsonString = super.getJsonString();
		
		if (jsonString == null || jsonString.equals(""))
		{
			jsonString = location.getJsonString();
		}
		
		return jsonString;
	}
	
	@Override
	public String getMMAFavoriteKey()
	{
		return "favAd";
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		
		dest.writeParcelable(this.location, flags);
	}
	
	protected APIFavoritePOI(Parcel in)
	{
		super(in);
		this.location = in.readParcelable(APIFavoriteLocation.class.getClassLoader());
	}
	
	public static final Parcelable.Creator<APIFavoritePOI> CREATOR = new Parcelable.Creator<APIFavoritePOI>() {
		public APIFavoritePOI createFromParcel(Parcel in) {
			return new APIFavoritePOI(in);
		}

		public APIFavoritePOI[] newArray(int size) {
			return new APIFavoritePOI[size];
		}
	};
}
