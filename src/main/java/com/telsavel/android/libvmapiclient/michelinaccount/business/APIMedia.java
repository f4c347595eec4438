package com.telsavel.android.libvmapiclient.michelinaccount.business;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Business object containing information about Medias.
 * This class is parcelable.
 */
public class APIMedia implements Parcelable {

    /* attributes ------------------------------------------------------- */
    /**
     * url
     */
    private String url;

    /**
     * thumb
     */
    private String thumb;

    /** date moderation */
    private String moderation_date;

    /** moderation state*/
    private String moderation_state;

    /* constructors ----------------------------------------------------- */

    /**
     * Constructor
     */
    public APIMedia() {
        super();
    }

    /**
     * Constructor
     * @param in
     */
    private APIMedia(Parcel in) {
        this();
        readFromParcel(in);
    }

    /* public ----------------------------------------------------------- */

    /**
     * get url
     * @return a string containing url
     */
    public String getUrl() { return url; }

    /**
     * set url
     * @param url
     */
    public void setUrl(String url) { this.url = url; }

    /**
     * get thumb
     * @return a string containing thumb url
     */
    public String getThumb() { return thumb; }

    /**
     * set thumb
     * @param thumb string
     */
    public void setThumb(String thumb) { this.thumb = thumb; }

    /**
     * get moderation date
     * @return moderation_date
     */
    public String getModeration_date() { return moderation_date; }

    /**
     * set moderation date
     * @param moderation_date
     */
    public void setModeration_date(String moderation_date) {
        this.moderation_date = moderation_date;
    }

    /**
     * get moderation state
     * @return moderation_state
     */
    public String getModeration_state() {
        return moderation_state;
    }

    /**
     * set moderation state
     * @param moderation_state
     */
    public void setModeration_state(String moderation_state) {
        this.moderation_state = moderation_state;
    }
    /* static ----------------------------------------------------------- */

    /**
     * Parcelable creator
     */
    public static final Creator<APIMedia> CREATOR = new Creator<APIMedia>() {
        @Override
        public APIMedia createFromParcel(Parcel in) {
            return new APIMedia(in);
        }

        @Override
        public APIMedia[] newArray(int size) {
            return new APIMedia[size];
        }
    };


    /* implements Parcelable --------------------------------------------- */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Four strings go out in this order. readFromParcel reads the same four in the same order,
        // and any new field must be added at the end of both.
        dest.writeString(this.url);
        dest.writeString(this.thumb);
        dest.writeString(this.moderation_date);
        dest.writeString(this.moderation_state);
    }

    /**
     * Read media from parcel
     * @param in
     */
    protected void readFromParcel(Parcel in) {
        this.url = in.readString();
        this.thumb = in.readString();
        // The moderation date is kept as the raw string and never parsed.
        this.moderation_date = in.readString();
        this.moderation_state = in.readString();
        // This reads nothing at present, so the parcel carries only the four strings.
        readOptionalValues(in);
    }

    /**
     * Read optional values, if any
     * @param in
     */
    private void readOptionalValues(Parcel in) {
    }

    /**
     * Read a float value
     *
     * @param parcel
     * @return the value, or null
     */
    private Float readFloatValue(Parcel parcel) {
        // readValue returns null when a null was written, so the Float may be null.
        return (Float) parcel.readValue(Float.class.getClassLoader());
    }
}
