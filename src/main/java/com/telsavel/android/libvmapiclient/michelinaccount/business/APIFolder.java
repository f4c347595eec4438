package com.telsavel.android.libvmapiclient.michelinaccount.business;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.telsavel.android.libmymichelinaccount.utils.MCMLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The folder type is held as an index 0-4 into a per-instance lookup table rather than as the
 * string itself, and only the index is parcelled.
 */
public class APIFolder implements Parcelable {

    /**
     * Id
     */
    private String id;

    /**
     * user id
     */
    private String ownerId;

    /**
     * folder type
     */
    private final Map<Integer, String> folderType = new HashMap<Integer, String>();
    private int typeIndex;

    /**
     * order
     */
    private int order;

    /**
     * name
     */
    private String name;

    /**
     * main
     */
    private boolean isMainFolder;

    /**
     * description
     */
    private String description;

    /**
     * sharing type
     */
    private int sharingType;

    /**
     * nb items in folder
     */
    private int itemCount;

    /**
     * creation date
     */
    private Date creationDate;

    /**
     * last update
     */
    private Date lastUpdate;

    /**
     * last item insertion in folder
     */
    private Date lastOrderDate;

    // --------------------------------------------------------------------------------------------------
    // Constructors

    public APIFolder(Parcel in) {
        // this() runs first so the type table exists and typeIndex has its default before the
        // parcel values overwrite the fields.
        this();
        readFromParcel(in);
    }

    /**
     * Default constructor
     */
    public APIFolder() {
        super();
        // create enumeration for folder type
        folderType.put(0, "undefined");
        folderType.put(1, "travel");
        folderType.put(2, "media");
        folderType.put(3, "poi");
        folderType.put(4, "fav");
        // set initial value
        typeIndex = 0;
    }

    // --------------------------------------------------------------------------------------------------
    // Parcelable implementation

    private void readFromParcel(Parcel in) {
        id = in.readString();
        ownerId = in.readString();
        // Field order here must match writeToParcel exactly, since the parcel holds values without
        // names.
        typeIndex = in.readInt();
        name = in.readString();
        // The boolean travels as an int, 1 for true and 0 otherwise.
        isMainFolder = (in.readInt() == 1);
        description = in.readString();
        sharingType = in.readInt();
        itemCount = in.readInt();
        order = in.readInt();
        // Dates travel as a presence flag followed by epoch milliseconds.
        creationDate = readDate(in);
        lastUpdate = readDate(in);
        lastOrderDate = readDate(in);
    }

    private static void writeDate(Parcel dest, Date date) {
        dest.writeInt(date != null ? 1 : 0);
        if (date != null) {
            dest.writeLong(date.getTime());
        }
    }

    private static Date readDate(Parcel in) {
        return in.readInt() == 1 ? new Date(in.readLong()) : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(ownerId);
        dest.writeInt(typeIndex);
        dest.writeString(name);
        dest.writeInt(isMainFolder ? 1 : 0);
        dest.writeString(description);
        dest.writeInt(sharingType);
        dest.writeInt(itemCount);
        dest.writeInt(order);
        writeDate(dest, creationDate);
        writeDate(dest, lastUpdate);
        writeDate(dest, lastOrderDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns id as a string<br>
     * 
     * @return The id
     */
    public String getId() { return id; }

    /**
     * @param id
     */
    public void setId(String id) { this.id = id; }

    /**
     * get user id
     *
     * @return a string containing user id
     */
    public String getOwnerId() { return ownerId; }

    /**
     * set user id
     *
     * @param ownerId
     */
    public void setOwnerId(String ownerId) { this.ownerId = ownerId; }

    /**
     * Get type of folder
     *
     * @return a string containing the type of folder
     */
    public String getType() {
        // Returns null if typeIndex lies outside 0-4.
        return folderType.get(typeIndex);
    }

    /**
     * Set type of folder, available values ( undefined | travel | media | poi |
     * fav ); any other value sets undefined
     *
     * @param type
     */
    public void setType(String type) {
        // Matching is exact and case-sensitive, so "Travel" or null falls back to 0, "undefined".
        // Each name appears once in the table, so at most one key matches.
        if (folderType.containsValue(type)) {
            for (Map.Entry<Integer, String> cursor : folderType.entrySet()) {
                if (cursor.getValue().equals(type)) {
                    typeIndex = cursor.getKey();
                }
            }
        } else {
            typeIndex = 0;
        }
    }

    /**
     * get topic order
     *
     * @return a integer representing topic order
     */
    public int getOrder() { return order; }

    /**
     * set topic order
     *
     * @param order an integer
     */
    public void setOrder(int order) { this.order = order; }

    /**
     * get topic name
     *
     * @return a string containing topic name
     */
    public String getName() { return name; }

    /**
     * set topic name
     *
     * @param name string
     */
    public void setName(String name) { this.name = name; }

    /**
     * Check if folder is main ( default )
     *
     * @return boolean
     */
    public boolean isMainFolder() { return isMainFolder; }

    /**
     * set or unset main folder
     *
     * @param isMainFolder
     */
    public void setMainFolder(boolean isMainFolder) { this.isMainFolder = isMainFolder; }

    /**
     * Get folder description
     *
     * @return a string containing folder description
     */
    public String getDescription() { return description; }

    /**
     * Set folder description
     *
     * @param description string
     */
    public void setDescription(String description) { this.description = description; }

    /**
     * Get folder rights share value
     *
     * @return a integer containing folder rights value
     */
    public int getSharingType() { return sharingType; }

    /**
     * Set folder rights share value
     *
     * @param sharingType
     */
    public void setSharingType(int sharingType) { this.sharingType = sharingType; }

    /**
     * Get number of items in folder
     *
     * @return a integer representing number of items in folder
     */
    public int getItemCount() { return itemCount; }

    /**
     * Set number of items in folder
     *
     * @param itemCount integer
     */
    public void setItemCount(int itemCount) { this.itemCount = itemCount; }

    /**
     * Get creation date
     *
     * @return a Date containing creation date
     */
    public Date getCreationDate() { return creationDate; }

    /**
     * Set creation date
     *
     * @param creationDate string
     */
    public void setCreationDate(String creationDate) { this.creationDate = convertStringToDate(creationDate); }

    /**
     * Get last update date
     *
     * @return a Date containing last update date
     */
    public Date getLastUpdate() { return lastUpdate; }

    /**
     * set last update date
     *
     * @param lastUpdate string
     */
    public void setLastUpdate(String lastUpdate) { this.lastUpdate = convertStringToDate(lastUpdate); }

    /**
     * get last item inserted in folder
     *
     * @return a Date containing the date of the last item inserted in this
     *         folder
     */
    public Date getLastOrderDate() { return lastOrderDate; }

    /**
     * Set last item date
     *
     * @param lastOrderDate string
     */
    public void setLastOrderDate(String lastOrderDate) { this.lastOrderDate = convertStringToDate(lastOrderDate); }

    /**
     * Convert string to date type
     *
     * @param strDate string
     * @return a date
     */
    @SuppressLint({ "SimpleDateFormat", "WrongConstant" })
    private Date convertStringToDate(String strDate) {
        Date dConvertedDate = null;
        // format date
        try {
            // A null string leaves the result null, which clears the date.
            if (strDate != null) {
                // Only the first 10 characters are parsed, so an input shaped like
                // "yyyy-MM-ddTHH:mm:ss" keeps the day and drops the time, read in the device's
                // default time zone. Input shorter than 10 characters throws
                // StringIndexOutOfBoundsException.
                String strDateFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
                dConvertedDate = sdf.parse(strDate.subSequence(0, 10).toString());
            }
        } catch (ParseException e) {
            // A parse failure is logged and rethrown unchecked, so the setter throws instead of
            // storing null.
            MCMLog.w(String.format("Failed to parse date %s", strDate));
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        // end format date
        return dConvertedDate;
    }

    public static final Creator<APIFolder> CREATOR = new Creator<APIFolder>() {
        @Override
        public APIFolder createFromParcel(Parcel source) {
            return new APIFolder(source);
        }

        @Override
        public APIFolder[] newArray(int size) {
            return new APIFolder[size];
        }
    };
}
