/*
 * Holds one media record for a point of interest, filled by Gson through the @SerializedName
 * fields or by the setters. It can be passed between Android components as a Parcelable. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them. There is also a
 * shorter text form: toString joins eight fields with SEPARATOR, and the String constructor splits
 * them back in the same order, leaving the other fields null or zero.
 */
package com.garvetor.poi.mr.business;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Media used to display a logo or image
 */

public class MRMedia implements Parcelable {

    /**
     * Written between fields by toString and passed to String.split by the String constructor;
     * split treats it as a regular expression, and this value contains no special regex
     * characters.
     */
    public static String SEPARATOR = "%SEP%";
    @SerializedName("copyright") private String copyright;
    @SerializedName("identifier") private String id;
    /**
     * Integer logo value from the JSON, separate from the boolean isLogo below; setLogo is
     * overloaded to set one or the other.
     */
    @SerializedName("logo") private int logo;
    @SerializedName("media_representative") private int mediaRepresentative;
    @SerializedName("provider") private String provider;
    @SerializedName("type") private String type;
    @SerializedName("pseudo") private String pseudo;
    @SerializedName("url_l") private String urlLarge;
    @SerializedName("url_m") private String urlMedium;
    @SerializedName("url_s") private String urlSmall;
    @SerializedName("url_xl") private String urlXLarge;
    @SerializedName("moderation_date") private String moderationDate;
    @SerializedName("desc_ln") private String descLn;
    @SerializedName("url") private String url;

    private boolean isLogo;
    private boolean isChef_media;

    //<editor-fold desc="GETTERS">
    public String getCopyright() {
        return copyright;
    }
    public String getId() {
        return id;
    }
    public int getLogo() {
        return logo;
    }
    public int getMediaRepresentative() {
        return mediaRepresentative;
    }
    public String getProvider() {
        return provider;
    }
    public String getType() {
        return type;
    }
    public String getPseudo() {
        return pseudo;
    }
    public String getUrlLarge() {
        return urlLarge;
    }
    public String getUrlMedium() {
        return urlMedium;
    }
    public String getUrlSmall() {
        return urlSmall;
    }
    public String getUrlXLarge() {
        return urlXLarge;
    }
    public String getModerationDate() {
        return moderationDate;
    }
    public String getDescLn() {
        return descLn;
    }
    public String getUrl() {
        return url;
    }
    //</editor-fold>

    //<editor-fold desc="SETTERS">
    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setLogo(int logo) {
        this.logo = logo;
    }
    public boolean isChef_media() {
        return isChef_media;
    }

    public boolean isLogo() {
        return isLogo;
    }

    public void setMediaRepresentative(int mediaRepresentative) {
        this.mediaRepresentative = mediaRepresentative;
    }
    public void setProvider(String provider) {
        this.provider = provider;
    }
    public void setType(String type) {
        this.type = type;
    }
    public void setPseudo(String pseudo) {
        this.pseudo = pseudo;
    }
    public void setUrlLarge(String urlLarge) {
        this.urlLarge = urlLarge;
    }
    public void setUrlMedium(String urlMedium) {
        this.urlMedium = urlMedium;
    }
    public void setUrlSmall(String urlSmall) {
        this.urlSmall = urlSmall;
    }
    public void setUrlXLarge(String urlXLarge) {
        this.urlXLarge = urlXLarge;
    }
    public void setModerationDate(String moderationDate) {
        this.moderationDate = moderationDate;
    }
    public void setDescLn(String descLn) {
        this.descLn = descLn;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    /**
     * Boolean overload: sets isLogo, not the int logo field that setLogo(int) sets.
     */
    public void setLogo(boolean isLogo) {
        this.isLogo = isLogo;
    }
    public void setChef_media(boolean isChef_media) {
        this.isChef_media = isChef_media;
    }
    //</editor-fold>

    /**
     * Simple constructor
     */
    public MRMedia() {
    }

    /**
     * Parse a media from String
     */
    public MRMedia(String mediaString) {
        String[] s = mediaString.split(SEPARATOR);
        provider = s[0];
        url = s[1];
        pseudo = s[2];
        copyright = s[3];
        moderationDate = s[4];
        // Throws NumberFormatException unless segment 5 is an integer, e.g. "3" gives 3.
        mediaRepresentative = Integer.valueOf(s[5]);
        // Boolean.valueOf returns true only for "true" ignoring case; any other text, including
        // "null", gives false.
        isLogo = Boolean.valueOf(s[6]);
        isChef_media = Boolean.valueOf(s[7]);
    }

    //<editor-fold desc="Parcelable">
    public static final Parcelable.Creator<MRMedia> CREATOR
            = new Parcelable.Creator<MRMedia>() {
        public MRMedia createFromParcel(Parcel in) {
            return new MRMedia(in);
        }

        public MRMedia[] newArray(int size) {
            return new MRMedia[size];
        }
    };

    /**
     * Reads in the exact order writeToParcel writes: twelve strings and two ints interleaved as
     * written, then the two booleans encoded as ints 1 or 0. Reordering either side shifts every
     * later field.
     */
    public MRMedia(Parcel in) {
        copyright = in.readString();
        id = in.readString();
        logo = in.readInt();
        mediaRepresentative = in.readInt();
        provider = in.readString();
        type = in.readString();
        pseudo = in.readString();
        urlLarge = in.readString();
        urlMedium = in.readString();
        urlSmall = in.readString();
        urlXLarge = in.readString();
        moderationDate = in.readString();
        descLn = in.readString();
        url = in.readString();
        isLogo = in.readInt() == 1;
        isChef_media = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(copyright);
        dest.writeString(id);
        dest.writeInt(logo);
        dest.writeInt(mediaRepresentative);
        dest.writeString(provider);
        dest.writeString(type);
        dest.writeString(pseudo);
        dest.writeString(urlLarge);
        dest.writeString(urlMedium);
        dest.writeString(urlSmall);
        dest.writeString(urlXLarge);
        dest.writeString(moderationDate);
        dest.writeString(descLn);
        dest.writeString(url);
        dest.writeInt(isLogo ? 1 : 0);
        dest.writeInt(isChef_media ? 1 : 0);
    }
    //</editor-fold>

    public String toString() {
        // String concatenation turns a null field into the text "null", which the String
        // constructor then stores as that text.
        return provider + SEPARATOR +
                url + SEPARATOR +
                pseudo + SEPARATOR +
                copyright + SEPARATOR +
                moderationDate + SEPARATOR +
                mediaRepresentative + SEPARATOR +
                isLogo + SEPARATOR +
                isChef_media;
    }
}
