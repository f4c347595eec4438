/*
 * Extends SimplePoi with a name, language, phone number, six numbered meta integers and a
 * significant-meta value, all exposed through the APIFullPoi getters and setters. Each layer adds
 * to its superclass's work. getContentValues adds columns to the map SimplePoi builds.
 * writeToParcel and readFromParcel call the superclass first, then append or consume this class's
 * fields, so both must keep one order. getMetaNumberValue picks one meta through a caller-supplied
 * order table, and set copies a stored POI's location and descriptive fields onto this one.
 */
package com.telsavel.android.viamichelinmobile.business;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.telsavel.android.libvmapiclient.business.APIFullPoi;

public class RichPoi extends SimplePoi implements APIFullPoi {

	protected String mEncodedName;

	protected String mLg;

	protected String mPhoneNumber;

	protected int mMeta_1;

	protected int mMeta_4;

	protected int mMeta_6;

	protected int mMeta_7;

	protected int mMeta_14;

	protected int mMeta_15;

	protected int mSignificantMetaNumValue;

	public RichPoi() {
	}

	/**
	 * The implicit super() runs SimplePoi's public constructor, so mId starts at -1 until
	 * readFromParcel overwrites it from the parcel.
	 */
	private RichPoi(Parcel source) {
		readFromParcel(source);
	}

	@Override
	public ContentValues getContentValues() {
		// Starts from the location, address and date columns filled by SimplePoi; each put below
		// adds one column by name, replacing any earlier value under the same key.
		ContentValues result = super.getContentValues();
		
		result.put("NAME", getEncodedName());
		result.put("LANGUAGE", getLg());		
		result.put("META_1", getMeta_1());
		result.put("META_4", getMeta_4());
		result.put("META_6", getMeta_6());
		result.put("META_7", getMeta_7());
		result.put("META_14", getMeta_14());
		result.put("META_15", getMeta_15());
		result.put("NAME", getEncodedName());
		result.put("PHONE_NUMBER_STRING", getPhoneNumber());
		
		return result;
	}
	
	@Override
	public String getLg() {
		return mLg;
	}

	@Override
	public void setLg(String lg) {
		mLg = lg;
	}

	@Override
	public String getEncodedName() {
		return mEncodedName;
	}

	@Override
	public void setEncodedName(String encodedName) {
		mEncodedName = encodedName;
	}
	
	@Override
	public String getPhoneNumber() {
		return mPhoneNumber;
	}

	@Override
	public void setPhoneNumber(String phoneNumber) {
		mPhoneNumber = phoneNumber;
	}

	@Override
	public int getMeta_1() {
		return mMeta_1;
	}

	@Override
	public void setMeta_1(int meta_1) {
		this.mMeta_1 = meta_1;
	}

	@Override
	public int getMeta_4() {
		return mMeta_4;
	}

	@Override
	public void setMeta_4(int meta_4) {
		this.mMeta_4 = meta_4;
	}

	@Override
	public int getMeta_6() {
		return mMeta_6;
	}

	@Override
	public void setMeta_6(int meta_6) {
		this.mMeta_6 = meta_6;
	}

	@Override
	public int getMeta_7() {
		return mMeta_7;
	}

	@Override
	public void setMeta_7(int meta_7) {
		this.mMeta_7 = meta_7;
	}	

	@Override
	public int getMeta_14() {
		return mMeta_14;
	}

	@Override
	public void setMeta_14(int meta_14) {
		this.mMeta_14 = meta_14;
	}

	@Override
	public int getMeta_15() {
		return mMeta_15;
	}

	@Override
	public void setMeta_15(int meta_15) {
		this.mMeta_15 = meta_15;
	}

	@Override
	public int getSignificantMetaNumValue() {
		return mSignificantMetaNumValue;
	}

	@Override
	public void setSignificantMetaNumValue(int metaNumValue) {
		this.mSignificantMetaNumValue = metaNumValue;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Superclass fields go first; a Parcel is read positionally, so readFromParcel must read
		// these in exactly this sequence or every later value shifts.
		super.writeToParcel(dest, flags);
		dest.writeString(mEncodedName);
		dest.writeString(mLg);
		dest.writeString(mPhoneNumber);
		dest.writeInt(mMeta_1);
		dest.writeInt(mMeta_4);
		dest.writeInt(mMeta_6);
		dest.writeInt(mMeta_7);
		dest.writeInt(mMeta_14);
		dest.writeInt(mMeta_15);
		dest.writeInt(mSignificantMetaNumValue);
		dest.writeLong(mId);
		dest.writeLong(mLastUpdateDate);
		dest.writeLong(mLastUsedDate);
	}

	protected void readFromParcel(Parcel source) {
		// Mirrors writeToParcel field for field, so a new field must be added to both methods at
		// the same position.
		super.readFromParcel(source);
		mEncodedName = source.readString();
		mLg = source.readString();
		mPhoneNumber = source.readString();
		mMeta_1 = source.readInt();
		mMeta_4 = source.readInt();
		mMeta_6 = source.readInt();
		mMeta_7 = source.readInt();
		mMeta_14 = source.readInt();
		mMeta_15 = source.readInt();
		mSignificantMetaNumValue = source.readInt();
		mId = source.readLong();
		mLastUpdateDate = source.readLong();
		mLastUsedDate = source.readLong();
	}

	/**
	 * Android finds the creator through the public static CREATOR field, so this field makes
	 * unparcelling yield a RichPoi rather than a SimplePoi.
	 */
	public static final Parcelable.Creator<RichPoi> CREATOR = new Parcelable.Creator<RichPoi>() {
		public RichPoi createFromParcel(Parcel source) {
			return new RichPoi(source);
		}

		public RichPoi[] newArray(int size) {
			return new RichPoi[size];
		}
	};

	/**
	 * Reads mMeta_1 on each call; it does not consult mSignificantMetaNumValue, which changes only
	 * through its setter or a parcel.
	 */
	public int significantMetaNumValue() {
		return getMeta_1();
	}

	@Override
	public String getDescriptionText() {
		StringBuilder builder = new StringBuilder();
		// SimplePoi returns an empty string, not null, when its base text is missing, so the
		// fallback triggers on empty text: with no base text and encoded name X the result is X,
		// and a null encoded name appends the letters null.
		String description = super.getDescriptionText();
		if (description != null
				&& description.length() > 0) {
			builder.append(super.getDescriptionText());
		} else {
			builder.append(getEncodedName());
		}
		return builder.toString();
	}
	
	@Override
	public String getDescriptionGroup() throws IllegalAccessException {
		// SimplePoi.getDescriptionText catches this exception and prints its stack trace, so a
		// group annotation gets no group part here.
		throw new IllegalAccessException(
				"You must implementing this method in the subclass"); 
	}

	public String[] getMetaValueImageNames() {
		return null;
	}

	public int getTextColorResourceId() {
		return 0;
	}

	@Override
	public long getId() {
		return mId;
	}

	@Override
	public void setId(long id) {
		this.mId = id;
	}	
	
	@Override
	public long getLastUpdateDate() {
		return mLastUpdateDate;
	}	

	@Override
	public void setLastUpdateDate(long lastUpdateDate) {
		this.mLastUpdateDate = lastUpdateDate;
	}
	
	@Override
	public void setLastUpdateDate() {
		mLastUpdateDate = System.currentTimeMillis();
	}
	
	@Override
	public long getLastUsedDate() {
		return mLastUsedDate;
	}

	@Override
	public void setLastUsedDate(long lastUsedDate) {
		this.mLastUsedDate = lastUsedDate;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Uses getClass rather than instanceof, so a StopPoi never equals a RichPoi even with
		// identical fields; super.equals must also hold.
		if (o == null || getClass() != o.getClass())
			return false;
		if (!super.equals(o))
			return false;

		RichPoi richPoi = (RichPoi) o;

		// Compares the same ten fields that hashCode mixes in; keep both lists matched so equal
		// objects hash alike.
		if (mMeta_1 != richPoi.mMeta_1)
			return false;
		if (mMeta_14 != richPoi.mMeta_14)
			return false;
		if (mMeta_15 != richPoi.mMeta_15)
			return false;
		if (mMeta_4 != richPoi.mMeta_4)
			return false;
		if (mMeta_6 != richPoi.mMeta_6)
			return false;
		if (mMeta_7 != richPoi.mMeta_7)
			return false;
		if (mSignificantMetaNumValue != richPoi.mSignificantMetaNumValue)
			return false;
		if (mEncodedName != null ? !mEncodedName.equals(richPoi.mEncodedName)
				: richPoi.mEncodedName != null)
			return false;
		if (mLg != null ? !mLg.equals(richPoi.mLg) : richPoi.mLg != null)
			return false;
		if (mPhoneNumber != null ? !mPhoneNumber.equals(richPoi.mPhoneNumber)
				: richPoi.mPhoneNumber != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Chains the superclass hash with a factor of 31 over each string, counting null as 0, and
		// each int; overflow wraps silently.
		int result = super.hashCode();
		result = 31 * result + (mEncodedName != null ? mEncodedName.hashCode() : 0);
		result = 31 * result + (mLg != null ? mLg.hashCode() : 0);
		result = 31 * result + (mPhoneNumber != null ? mPhoneNumber.hashCode() : 0);
		result = 31 * result + mMeta_1;
		result = 31 * result + mMeta_4;
		result = 31 * result + mMeta_6;
		result = 31 * result + mMeta_7;
		result = 31 * result + mMeta_14;
		result = 31 * result + mMeta_15;
		result = 31 * result + mSignificantMetaNumValue;
		return result;
	}	
	
	public void set(RichPoi storedPoi) {
		// Copies location and address through SimplePoi.set, then this class's strings and six
		// metas; mId, both dates and mSignificantMetaNumValue keep this object's values.
		super.set(storedPoi);
		setLg(storedPoi.getLg());
		setEncodedName(storedPoi.getEncodedName());
		setLatitude(storedPoi.getLatitude());
		setPhoneNumber(storedPoi.getPhoneNumber());
		setMeta_1(storedPoi.getMeta_1());
		setMeta_4(storedPoi.getMeta_4());
		setMeta_6(storedPoi.getMeta_6());
		setMeta_7(storedPoi.getMeta_7());
		setMeta_14(storedPoi.getMeta_14());
		setMeta_15(storedPoi.getMeta_15());
	}
	
	// Returns the value of the meta whose number sits at position metaNum
	// in metaNumberOrder, or 0 for an unknown meta number.
	public int getMetaNumberValue(int[] metaNumberOrder, int metaNum) {
		int result = 0;
		// The order table is indexed first, so a metaNum outside its bounds throws
		// ArrayIndexOutOfBoundsException; e.g. order {1, 4, 15} with metaNum 2 selects 15 and
		// returns getMeta_15(), while an unlisted number such as 9 leaves 0.
		switch (metaNumberOrder[metaNum]) {
 		case 1:
 			result = getMeta_1();
 			break;
 		case 4:
 			result = getMeta_4();  
 			break;
 		case 6:
 			result = getMeta_6();  
 			break;
 		case 7:
 			result = getMeta_7();  
 			break;
 		case 14:
 			result = getMeta_14();  
 			break;
 		case 15:
 			result = getMeta_15();  
 			break;
 		}
 
		return result;
	}	

	/**
	 * hasTelsaVelData() still comes from the address lines in SimplePoi.
	 */
	@Override
	public void setHasTelsaVelData(boolean hasTelsaVelData) { 
		// No op in this class
	}

}
