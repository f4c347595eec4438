package com.telsavel.android.libvmapiclient.michelinaccount.business;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Business object containing information about a MyMichelin terms of use
 * This class is parcelable.
 */
public class APITermsOfUse implements Parcelable {

    /* attributes ------------------------------------------------------- */

    protected int version = -1;
    /**
     * The defaults -1 and "" mark a terms object that has no data yet.
     */
    protected String url = "";

    /* constructors ----------------------------------------------------- */

    /**
     * Default constructor
     */
    public APITermsOfUse() {
        super();
    }

    /**
     * Constructor with a parcel
     * @param in
     */
    private APITermsOfUse(Parcel in) {
        this();
        readFromParcel(in);
    }

    /**
     * Constructor
     * @param version
     * @param url
     */
    public APITermsOfUse(int version, String url) {
        super();
        this.version = version;
        this.url = url;
    }

    /* static ----------------------------------------------------------- */

    /**
     * Static creator
     */
    public static final Creator<APITermsOfUse> CREATOR = new Creator<APITermsOfUse>() {
        @Override
        public APITermsOfUse createFromParcel(Parcel in) {
            return new APITermsOfUse(in);
        }

        @Override
        public APITermsOfUse[] newArray(int size) {
            return new APITermsOfUse[size];
        }
    };

    /**
     * Get the last version from a list of terms of use and return its index.
     * @param termsOfUseVersions
     * @return the index of the highest version, or -1 if none
     */
    public static int getLastVersion(List<APITermsOfUse> termsOfUseVersions) {

        // The result stays -1 for an empty list. A null list throws NullPointerException.
        int res = -1;

        int lastVersion = -1;

        for (int i = 0, len = termsOfUseVersions.size(); i < len; i++) {

            APITermsOfUse termsOfUse = termsOfUseVersions.get(i);

            // The strict comparison keeps the first of equal versions, and entries at -1 or below
            // never win. Example: versions 2, 5, 5, 3 give index 1.
            if (termsOfUse.getVersion() > lastVersion) {
                lastVersion = termsOfUse.getVersion();
                res = i;
            }
        }

        return res;
    }

    /* public ----------------------------------------------------------- */

    /**
     * get terms of use version
     * @return version
     *
     */
    public int getVersion() { return version; }

    /**
     * get url file
     * @return a string containing terms of use url
     */
    public String getUrl() { return url; }

    /* implements Parcelable --------------------------------------------- */

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Read terms of use from parcel
     * @param in
     */
    protected void readFromParcel(Parcel in) {
        // Reads version then url, the order writeToParcel writes them.
        this.version = in.readInt();
        this.url = in.readString();
    }

    /**
     * Set version
     * @param version
     */
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Set url
     * @param url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.version);
        dest.writeString(this.url);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An exact class match is required, so a subclass instance never equals a base instance,
        // even with the same fields.
        if (o == null || getClass() != o.getClass()) return false;

        APITermsOfUse that = (APITermsOfUse) o;

        if (version != that.version) return false;
        // Two null urls count as equal.
        if (url != null ? !url.equals(that.url) : that.url != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = version;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }
}
