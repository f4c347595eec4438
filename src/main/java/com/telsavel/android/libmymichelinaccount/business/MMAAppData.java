/*
 * Describes an application for display, with title, description, store URL, package name, icon
 * URL, a free flag and the icon as raw bytes, and carries it between Android components as a
 * Parcelable. CREATOR builds an instance through the Parcel constructor, which reads the fields in
 * the order writeToParcel writes them. The icon bytes are decoded into a Bitmap only when
 * getIconBitmap is called.
 */
package com.telsavel.android.libmymichelinaccount.business;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

public class MMAAppData implements Parcelable {

	private String title ;
	private String description ;

	private byte[] icon ;
	private String iconUrl ;

	private String urlForMarket ;
	private String packageName ;

	/**
	 * Stored inverted: 0 means free and 1 means not free. A new instance, with the default 0,
	 * therefore reports free until setIsFree(false) is called.
	 */
	private int isFree ;


	public MMAAppData() {	}

	public MMAAppData(Parcel in) {
		super() ;
		readFromParcel(in) ;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(title) ;
		dest.writeString(description) ;

		dest.writeString(urlForMarket) ;
		dest.writeString(packageName) ;

		dest.writeString(iconUrl) ;

		dest.writeInt(isFree) ;

		// The byte array goes last. writeByteArray accepts a null array, and createByteArray reads
		// it back as null.
		dest.writeByteArray(icon) ;

	}

	protected void readFromParcel(Parcel in) {
		/**
		 * Be carefull to read in the same order as you've write
		 */

		title = in.readString() ;
		// Reads title, description, store URL, package name, icon URL, free flag and icon, the
		// same sequence as writeToParcel.
		description = in.readString() ;
		urlForMarket = in.readString() ;
		packageName = in.readString() ;
		iconUrl = in.readString() ;

		isFree = in.readInt() ;

		icon = in.createByteArray() ;

	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Bitmap getIconBitmap() {
		// Decodes again on every call and returns null when no bytes are set. BitmapFactory also
		// returns null for bytes it cannot decode.
		return icon == null ? null : BitmapFactory.decodeByteArray(icon, 0, icon.length);
	}

	public void setByteArrayIcon(byte[] icon) {
		this.icon = icon;
	}

	public String getUrlForMarket() {
		return urlForMarket;
	}

	public void setUrlForMarket(String storeURL) {
		this.urlForMarket = storeURL;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public boolean isFree() {
		return isFree == 0 ;
	}

	public void setIsFree(boolean isFree) {
		this.isFree = (isFree) ? 0 : 1 ;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}



	/**
	 * Parcelable feature : a CREATOR that manages the de-serialization of this object
	 */
	public static final Parcelable.Creator<MMAAppData> CREATOR
	= new Parcelable.Creator<MMAAppData>() {
		public MMAAppData createFromParcel(Parcel in) {
			return new MMAAppData(in);

		}

		public MMAAppData[] newArray(int size) {
			return new MMAAppData[size];
		}
	};
}
