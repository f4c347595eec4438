package com.telsavel.android.libvmapiclient.michelinaccount.business;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tourism site favorite (green guide). Its own fields are parcelled after the APIFavoritePOI fields.
 */
public class APIFavoriteTourism extends APIFavoritePOI {

    private String productId;

    /**
     * getPoiId and setPoiId are overridden to read and write this field.
     */
    private String poiId;

    private String email;

    private String phoneNumber;

    private boolean isTourism;

    public APIFavoriteTourism() {
    }

    public void setProductId(final String productId) {
        this.productId = productId;
    }

    @Override
    public void setPoiId(final String poiId) {
        this.poiId = poiId;
    }

    @Override
    public String getPoiId() {
        return this.poiId;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public void setPhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setIsTourism(final boolean isTourism) {
        this.isTourism = isTourism;
    }

    @Override
    public String getFavoriteType() {
        return "TOURISM";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.productId);
        dest.writeString(this.poiId);
        dest.writeString(this.email);
        dest.writeString(this.phoneNumber);
        dest.writeInt(this.isTourism ? 1 : 0);
    }

    protected APIFavoriteTourism(final Parcel in) {
        super(in);
        this.productId = in.readString();
        this.poiId = in.readString();
        this.email = in.readString();
        this.phoneNumber = in.readString();
        this.isTourism = in.readInt() != 0;
    }

    public static final Parcelable.Creator<APIFavoriteTourism> CREATOR = new Parcelable.Creator<APIFavoriteTourism>() {
        @Override
        public APIFavoriteTourism createFromParcel(final Parcel source) {
            return new APIFavoriteTourism(source);
        }

        @Override
        public APIFavoriteTourism[] newArray(final int size) {
            return new APIFavoriteTourism[size];
        }
    };
}
