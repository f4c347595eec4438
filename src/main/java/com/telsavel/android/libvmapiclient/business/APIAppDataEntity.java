/*
 * Holds a code/value string pair that can be passed between Android components as a Parcelable.
 * writeToParcel and readFromParcel move the two strings in the same order. CREATOR rebuilds an
 * instance through the private Parcel constructor.
 */
package com.telsavel.android.libvmapiclient.business;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("serial")
public class APIAppDataEntity implements Parcelable {

    protected String code;
    protected String value;

    ///////////
    // Init() //
    ///////////

    /**
     * Constructor to use to create a new instance.
     */
    public APIAppDataEntity() {
        // Init attrs
        this.code = "";
        // Both fields start as empty strings rather than null, so the getters return non-null
        // until a setter or a parcel stores null.
        this.value = "";
    }

    public APIAppDataEntity(final String in_id, final String in_code, final String in_value) {
        this.code = in_code;
        this.value = in_value;
    }

    ///////////////
    // PARCELS() //
    ///////////////

    @Override
    public int describeContents() {
        // Returns 0 because nothing written here needs content flags such as file descriptors.
        return 0;
    }

    /**
     * The order must match readFromParcel, code first and then value; swapping one side swaps the
     * two fields on the other.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Write basics
        dest.writeString(this.code);
        dest.writeString(this.value);
    }

    protected void readFromParcel(final Parcel in) {
        // Read params
        this.code = in.readString();
        this.value = in.readString();
    }

    public static final Parcelable.Creator<APIAppDataEntity> CREATOR = new Parcelable.Creator<APIAppDataEntity>() {

        @Override
        public APIAppDataEntity createFromParcel(final Parcel in) {
            return new APIAppDataEntity(in);
        }

        @Override
        public APIAppDataEntity[] newArray(final int size) {
            return new APIAppDataEntity[size];
        }
    };

    /**
     * Used by CREATOR; the fields stay null until readFromParcel fills both from the parcel.
     */
    private APIAppDataEntity(final Parcel in) {
        // Init attrs
        readFromParcel(in);
    }

    ///////////
    // Getter //
    ///////////

    public String getCode() {
        return this.code;
    }

    public String getValue() {
        return this.value;
    }

    ///////////
    // Setter //
    ///////////

    public void setCode(final String in_code) {
        this.code = in_code;
    }

    public void setValue(final String in_value) {
        this.value = in_value;
    }

}
