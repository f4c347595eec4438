/*
 * Extends the favourite POI type with hotel details: an adnId, a productId, contact data and a
 * nullable Boolean flag. These are parcelled after the parent's data. It reports its favourite
 * type as the fixed HOTEL and keeps the POI id in its own field through overridden accessors.
 * Writing and reading follow the same order: the parent first, then adnId, productId, poiId,
 * email, phoneNumber and isHotel.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.business;

import android.os.Parcel;
import android.os.Parcelable;

public class APIFavoriteHotel extends APIFavoritePOI {

    private String adnId;

    private String productId;

    private String poiId;

    private String email;

    private String phoneNumber;

    /**
     * A Boolean rather than a boolean, so it can be true, false or null; writeValue and readValue
     * keep null through a parcel.
     */
    private Boolean isHotel;

    public APIFavoriteHotel() {
    }

    /**
     * poi ADN ID.
     *
     * @return adnId
     */
    public String getAdnId() {
        return this.adnId;
    }

    /**
     * Set ADN ID.
     *
     * @param in_adnId
     */
    public void setAdnId(final String in_adnId) {
        this.adnId = in_adnId;
    }

    /**
     * poi product ID.
     *
     * @return productId
     */
    public String getProductId() {
        return this.productId;
    }

    /**
     * Set poi product ID.
     *
     * @param in_productId
     */
    public void setProductId(final String in_productId) {
        this.productId = in_productId;
    }

    /**
     * Set POI ID.
     *
     * @param in_poiId
     */
    @Override
    public void setPoiId(final String in_poiId) {
        this.poiId = in_poiId;
    }

    /**
     * POI ID.
     *
     * @return poiId
     */
    @Override
    public String getPoiId() {
        return this.poiId;
    }

    public String getEmail() {
        return this.email;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    /**
     * Set email.
     *
     * @param in_email
     */
    public void setEmail(final String in_email) {
        this.email = in_email;
    }

    /**
     * Set phone number.
     *
     * @param in_phoneNumber
     */
    public void setPhoneNumber(final String in_phoneNumber) {
        this.phoneNumber = in_phoneNumber;
    }

    /**
     * Is a hotel or a partner product.
     *
     * @return isHotel
     */
    public Boolean IsHotel() {
        return this.isHotel;
    }

    /**
     * Set isHotel.
     *
     * @param in_isHotel
     */
    public void setIsHotel(final Boolean in_isHotel) {
        this.isHotel = in_isHotel;
    }

    /**
     * A fixed constant for every instance, whatever isHotel holds.
     */
    @Override
    public String getFavoriteType() {
        return "HOTEL";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parent's fields go first because the Parcel constructor hands the parcel to super(in)
     * before reading this class's fields.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.adnId);
        dest.writeString(this.productId);
        dest.writeString(this.poiId);
        dest.writeString(this.email);
        dest.writeString(this.phoneNumber);
        // writeValue tags the value with its type, so a null isHotel survives the round trip.
        dest.writeValue(this.isHotel);
    }

    /**
     * Reads in exactly the write order. It is protected, so a subclass's Parcel constructor can
     * call it.
     */
    protected APIFavoriteHotel(final Parcel in) {
        super(in);
        this.adnId = in.readString();
        this.productId = in.readString();
        this.poiId = in.readString();
        this.email = in.readString();
        this.phoneNumber = in.readString();
        this.isHotel = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Rebuilds an APIFavoriteHotel through the Parcel constructor; newArray returns an array of
     * nulls of the requested size.
     */
    public static final Parcelable.Creator<APIFavoriteHotel> CREATOR = new Parcelable.Creator<APIFavoriteHotel>() {
        @Override
        public APIFavoriteHotel createFromParcel(final Parcel source) {
            return new APIFavoriteHotel(source);
        }

        @Override
        public APIFavoriteHotel[] newArray(final int size) {
            return new APIFavoriteHotel[size];
        }
    };

}
