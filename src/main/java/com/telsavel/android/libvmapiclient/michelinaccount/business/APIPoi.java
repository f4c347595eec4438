package com.telsavel.android.libvmapiclient.michelinaccount.business;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Detail of a restaurant, hotel or tourism POI of the REST server. Numeric values the server did not
 * give stay at -1.
 */
public class APIPoi implements Parcelable {

	private String poi_id;
	private String name;
	private String address;
	private String city;
	private String postcode;
	private String country;
	private String type;
	private int stars = -1;
	private int bib = -1;
	private float avg_rating = -1;
	private int nb_reviews = -1;
	private float min_price = -1;
	private float max_price = -1;
	private String cooking_lib;
	private String resgr_id;

	public APIPoi() {
	}

	private APIPoi(Parcel in) {
		poi_id = in.readString();
		name = in.readString();
		address = in.readString();
		city = in.readString();
		postcode = in.readString();
		country = in.readString();
		type = in.readString();
		stars = in.readInt();
		bib = in.readInt();
		avg_rating = in.readFloat();
		nb_reviews = in.readInt();
		min_price = in.readFloat();
		max_price = in.readFloat();
		cooking_lib = in.readString();
		resgr_id = in.readString();
	}

	public String getPoi_id() {
		return poi_id;
	}

	public void setPoi_id(String poi_id) {
		this.poi_id = poi_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getStars() {
		return stars;
	}

	public void setStars(int stars) {
		this.stars = stars;
	}

	public int getBib() {
		return bib;
	}

	public void setBib(int bib) {
		this.bib = bib;
	}

	public float getAvg_rating() {
		return avg_rating;
	}

	public void setAvg_rating(float avg_rating) {
		this.avg_rating = avg_rating;
	}

	public int getNb_reviews() {
		return nb_reviews;
	}

	public void setNb_reviews(int nb_reviews) {
		this.nb_reviews = nb_reviews;
	}

	public float getMin_price() {
		return min_price;
	}

	public void setMin_price(float min_price) {
		this.min_price = min_price;
	}

	public float getMax_price() {
		return max_price;
	}

	public void setMax_price(float max_price) {
		this.max_price = max_price;
	}

	public String getCooking_lib() {
		return cooking_lib;
	}

	public void setCooking_lib(String cooking_lib) {
		this.cooking_lib = cooking_lib;
	}

	public String getResgr_id() {
		return resgr_id;
	}

	public void setResgr_id(String resgr_id) {
		this.resgr_id = resgr_id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(poi_id);
		dest.writeString(name);
		dest.writeString(address);
		dest.writeString(city);
		dest.writeString(postcode);
		dest.writeString(country);
		dest.writeString(type);
		dest.writeInt(stars);
		dest.writeInt(bib);
		dest.writeFloat(avg_rating);
		dest.writeInt(nb_reviews);
		dest.writeFloat(min_price);
		dest.writeFloat(max_price);
		dest.writeString(cooking_lib);
		dest.writeString(resgr_id);
	}

	public static final Parcelable.Creator<APIPoi> CREATOR = new Parcelable.Creator<APIPoi>() {
		@Override
		public APIPoi createFromParcel(Parcel in) {
			return new APIPoi(in);
		}

		@Override
		public APIPoi[] newArray(int size) {
			return new APIPoi[size];
		}
	};
}
