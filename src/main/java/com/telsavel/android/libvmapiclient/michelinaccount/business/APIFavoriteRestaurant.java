/*
 * Holds a favorite of restaurant type on top of APIFavoritePOI, adding restaurant fields and
 * reporting its favorite type as "RESTAURANT". It keeps its own poiId through the overridden
 * accessors. For parceling, the superclass data goes first, then this class's fields in one fixed
 * order, and the protected parcel constructor must read them back in that same order.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.business;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Favorite Restaurant
 */
public class APIFavoriteRestaurant extends APIFavoritePOI {


    // --------------------------------------------------------------------------------------------------
    // Attributes
    private String adnId;
    private String poiId;
    private String productId;
    private String email;
    private String phoneNumber;
    /**
     * Three-state flag: true, false, or null when unknown; getter isInRedGuide returns it
     * unchanged, so callers must handle null before unboxing.
     */
    private Boolean isInRedGuide;

    // --------------------------------------------------------------------------------------------------
    // Public methods

    /**
     * Constructor
     */
    public APIFavoriteRestaurant() {
        super();
    }

    public String getAdnId() {
        return adnId;
    }

    public void setAdnId(String adnId) {
        this.adnId = adnId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Stores poiId in this class's own field, which writeToParcel carries after productId.
     */
    @Override
    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    @Override
    public String getPoiId() {
        return poiId;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Boolean isInRedGuide() {
        return isInRedGuide;
    }

    public void setIsInRedGuide(Boolean isInRedGuide) {
        this.isInRedGuide = isInRedGuide;
    }

    @Override
    public String getFavoriteType() {
        return "RESTAURANT";
    }


    // --------------------------------------------------------------------------------------------------
    // Parcelable implementation

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass data must come first because the parcel constructor calls super(in)
        // before reading the fields below.
        super.writeToParcel(dest, flags);
        dest.writeString(this.adnId);
        dest.writeString(this.productId);
        // poiId sits between productId and email here and in the constructor; any reordering in
        // one place must be made in the other.
        dest.writeString(this.poiId);
        dest.writeString(this.email);
        dest.writeString(this.phoneNumber);
        // writeValue is used so a null flag survives the round trip, unlike a primitive boolean
        // write.
        dest.writeValue(this.isInRedGuide);
    }

    protected APIFavoriteRestaurant(Parcel in) {
        super(in);
        this.adnId = in.readString();
        this.productId = in.readString();
        this.poiId = in.readString();
        this.email = in.readString();
        this.phoneNumber = in.readString();
        // readValue returns null when null was written, so isInRedGuide can come back as null.
        this.isInRedGuide = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Parcelable.Creator<APIFavoriteRestaurant> CREATOR = new Parcelable.Creator<APIFavoriteRestaurant>() {
        @Override
        public APIFavoriteRestaurant createFromParcel(Parcel source) {
            return new APIFavoriteRestaurant(source);
        }

        @Override
        public APIFavoriteRestaurant[] newArray(int size) {
            return new APIFavoriteRestaurant[size];
        }
    };
}
