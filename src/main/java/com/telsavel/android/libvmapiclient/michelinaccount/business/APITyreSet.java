package com.telsavel.android.libvmapiclient.michelinaccount.business;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Object representing a Tyre set (map Maintenance API TyreSet)
 * This class is parcelable.
 *
 */
public class APITyreSet implements Parcelable {

    /* attributes ------------------------------------------------------- */

    public static final int SUMMER_TYPE = 2;
    /**
     * Tyre type codes. The default tyreType of 0 matches neither of them.
     */
    public static final int WINTER_TYPE = 1;

    /**
     * Codes for tyresAreCurrentlyMichelins. Its default of 0 matches none of them.
     */
    public static final int MICHELIN_TYRE = 1;
	public static final int NON_MICHELIN_TYRE = 2;
    public static final int RECENTLY_MOUNTED_MICHELIN = 3;

	private String id;
    private APITyre tyre = new APITyre();
    /**
     * Kept as a plain string documented as yyyy-mm-dd, and not parsed here.
     */
    private String purchaseDate;
    private int tyreType = 0;
    /**
     * -1 means the count has not been set.
     */
    private int numberOfTyres = -1;
    private String vehicleId;
	private int tyresAreCurrentlyMichelins;


    /* constructors ----------------------------------------------------- */

    /**
     * Default constructor
     */
    public APITyreSet() {
        super();
    }

    /**
     * Copy constructor.
     *
     */
	public APITyreSet(APITyreSet mirror) {
		this();
		this.id = mirror.id;
		// The APITyre is shared, not copied, so changing getTyre() on the copy also changes the
		// original.
		this.tyre = mirror.tyre;
		this.purchaseDate = mirror.purchaseDate;
		this.numberOfTyres = mirror.numberOfTyres;
		this.tyreType = mirror.tyreType;
		this.tyresAreCurrentlyMichelins = mirror.tyresAreCurrentlyMichelins;
		this.vehicleId = mirror.vehicleId;
	}

    /**
     * Constructor with a parcel
     * @param in
     */
    private APITyreSet(Parcel in) {
        // this() creates a default APITyre, which the parcel read then replaces.
        this();
        readFromParcel(in);
    }

/* implements Parcelable --------------------------------------------- */

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write and read order must match: id, tyre, tyreType, numberOfTyres, vehicleId,
		// tyresAreCurrentlyMichelins, purchaseDate.
		dest.writeString(this.id);
		// The tyre is nested as a Parcelable, so its own writeToParcel runs here. readParcelable
		// needs APITyre's class loader to rebuild it.
		dest.writeParcelable(this.tyre, flags);
		dest.writeInt(this.tyreType);
		dest.writeInt(this.numberOfTyres);
		dest.writeString(this.vehicleId);
		dest.writeInt(this.tyresAreCurrentlyMichelins);
		dest.writeString(this.purchaseDate);
	}

	protected void readFromParcel(Parcel in) {
		this.id = in.readString();
		this.tyre = in.readParcelable(APITyre.class.getClassLoader());
		this.tyreType = in.readInt();
		this.numberOfTyres = in.readInt();
		this.vehicleId = in.readString();
		this.tyresAreCurrentlyMichelins = in.readInt();
		this.purchaseDate = in.readString();
	    
	}

    /* static ----------------------------------------------------------- */

    /**
     * Parcelable creator
     */
    public static final Creator<APITyreSet> CREATOR = new Creator<APITyreSet>() {
        @Override
        public APITyreSet createFromParcel(Parcel in) {
            return new APITyreSet(in);
        }

        @Override
        public APITyreSet[] newArray(int size) {
            return new APITyreSet[size];
        }
    };

    /* public ----------------------------------------------------------- */

    public APITyre getTyre() {
        return tyre;
    }

    public void setTyre(APITyre tyre) {
        this.tyre = tyre;
    }

    /**
     * Get purchase date
     * @return the purchase date
     */
    public String getPurchaseDate() {
        return purchaseDate;
    }

    /**
     * Set purchase date
     * @param purchaseDate in yyyy-mm-dd format
     */
    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    /**
     * Get tyre type
     * @return the tyre type
     */
    public int getTyreType() {
        return tyreType;
    }

    /**
     * Set tyre type
     * @param tyreType
     */
    public void setTyreType(int tyreType) {
        this.tyreType = tyreType;
    }

    /**
     * Get number of tyres in set
     * @return the number of tyres
     */
    public int getNumberOfTyres() {
        return numberOfTyres;
    }

    /**
     * Set number of tyres in set
     * @param numberOfTyres
     */
    public void setNumberOfTyres(int numberOfTyres) {
        this.numberOfTyres = numberOfTyres;
    }

    /**
     * @return the vehicleId
     */
    public String getVehicleId() {
        return vehicleId;
    }

    /**
     * @param vehicleId the vehicleId to set
     */
    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public int getTyresAreCurrentlyMichelins() {
        return tyresAreCurrentlyMichelins;
    }

    /**
     * Set whether tyres have been recently mounted.
     * @param tyresAreCurrentlyMichelins {@link #RECENTLY_MOUNTED_MICHELIN},{@link #MICHELIN_TYRE} or {@link #NON_MICHELIN_TYRE}
     */
    public void setTyresAreCurrentlyMichelins(int tyresAreCurrentlyMichelins) {
        this.tyresAreCurrentlyMichelins = tyresAreCurrentlyMichelins;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    @Override
	public int describeContents() {
		return 0;
	}


}
