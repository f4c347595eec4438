package com.telsavel.android.libvmapiclient.michelinaccount.business;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Business object containing information about Medias Ressource.
 * This class is parcelable.
 */
public class APIMediaRessource implements Parcelable {

    /* attributes ------------------------------------------------------- */
    
    /**
     * Ressource name
     */
    private String name;
    
    /**
     * Ressource id
     */
    private String res_id;
    
    /**
     * Ressource type
     */
    private String res_type;
    
    /** Poi_id */
    private String poi_id;
    /**
     * List of Medias
     */
    private List<APIMedia> medias;
    
    /* constructors ----------------------------------------------------- */
    
    /**
     * Default constructor
     */
    public APIMediaRessource() {
        super();
    }
    
    /**
     * Constructor with a parcel
     * @param in
     */
    private APIMediaRessource(Parcel in) {
        this();
        readFromParcel(in);
    }

    /* public ----------------------------------------------------------- */
    
    /**
     * get poi_id
     * @return poi_id
     */
    public String getPoi_id() { return poi_id; }

    /**
     * set poi_id
     * @param poi_id
     */
    public void setPoi_id(String poi_id) {
        this.poi_id = poi_id;
    }

    /**
     * get ressource name
     * @return ressource name
     */
    public String getName() { return this.name; }
    
    /**
     * set ressource name
     * @param name
     */
    public void setName(String name) { this.name = name; }

    /**
     * get ressource id
     * @return ressource id
     */
    public String getRes_id() { return this.res_id; }
    
    /**
     * set ressource id
     * @param res_id
     */
    public void setRes_id(String res_id) { this.res_id = res_id; }

    /**
     * get ressource type
     * @return ressource type
     */
    public String getRes_type() { return this.res_type; }
    
    /**
     * set ressource type
     * @param res_type
     */
    public void setRes_type(String res_type) { this.res_type = res_type; }

    /**
     * get Medias 
     * @return List of Medias
     */
    public List<APIMedia> getMedias() { return medias; }

    /**
     * set Medias 
     * @param medias
     */
    public void setMedias(List<APIMedia> medias) {
        this.medias = medias;
    }
    
    /**
     * Add media to list
     * @param show_order
     * @param url
     * @param thumb
     * @param moderation_date
     * @param moderation_state
     */
    public void addMedia(int show_order, String url, String thumb,String moderation_date, String moderation_state){
        // The list is created on the first add. Until then, or after setMedias(null), getMedias
        // returns null.
        if (this.medias == null) {
            this.medias = new ArrayList<APIMedia>();
        }        
        // Each call builds a new APIMedia, so adding the same url twice gives two entries.
        APIMedia media = new APIMedia();
        media.setUrl(url);
        media.setThumb(thumb);
        media.setModeration_date(moderation_date);
        media.setModeration_state(moderation_state);
        // show_order is the insertion index and must lie between 0 and the current size. With 2
        // medias, 2 appends, 0 inserts in front and shifts the others, and 3 throws
        // IndexOutOfBoundsException.
        medias.add(show_order, media);
    }

    /* static ----------------------------------------------------------- */

    /**
     * Static creator
     */
    public static final Creator<APIMediaRessource> CREATOR = new Creator<APIMediaRessource>() {
        @Override
        public APIMediaRessource createFromParcel(Parcel in) {
            return new APIMediaRessource(in);
        }

        @Override
        public APIMediaRessource[] newArray(int size) {
            return new APIMediaRessource[size];
        }
    };

    /* implements Parcelable --------------------------------------------- */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // name, res_id, res_type, poi_id and medias are written, in this order. readFromParcel reads
        // exactly these in the same order.
        dest.writeString(this.name);
        dest.writeString(this.res_id);
        dest.writeString(this.res_type);
        dest.writeString(this.poi_id);
        dest.writeList(this.medias);
    }

    /**
     * Read ressource from parcel
     * @param in
     */
    protected void readFromParcel(Parcel in) {
        this.name = in.readString();
        this.res_id = in.readString();
        this.res_type = in.readString();
        this.poi_id = in.readString();
        this.medias = in.readArrayList(APIMedia.class.getClassLoader());
        // This reads nothing at present, so no values are expected after poi_id and medias.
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
        return (Float) parcel.readValue(Float.class.getClassLoader());
    }
}
