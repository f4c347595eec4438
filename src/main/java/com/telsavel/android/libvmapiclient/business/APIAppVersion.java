/*
 * Parcelable result of the app-version check: whether the app may start, whether its message is
 * shown once, the message date, title, text, optional link and button label, plus the current
 * version and an app id. The parser fills instances through setters, and CREATOR rebuilds them
 * from a Parcel. Fields are written and read in one fixed order, so the two Parcel methods must
 * change together.
 */
package com.telsavel.android.libvmapiclient.business;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class APIAppVersion implements Parcelable {
	
  protected String mAppId;
  protected String mAppCurrentVersion;
  boolean mCanStart;
	boolean mShowOnce;
	Date mMsgDate;
	String mTitle;
	String mMessage;
	String mLink;
	String mBtnText;
	
	/**
	 * A null date or string leaves its field null; non-null strings are copied into new String
	 * objects.
	 */
	public APIAppVersion(String appVersion, boolean canStart, boolean showOnce, Date msgDate, String title, String message, String link, String Btn){
		mAppCurrentVersion = appVersion;
		mCanStart = canStart;
		mShowOnce = showOnce;
		if(msgDate != null){
			mMsgDate = msgDate;
		}
		if(title != null){
			mTitle = new String(title);
		}
		if(message != null){
			mMessage = new String(message);
		}
		if(link != null){
			mLink = new String(link);
		}
		if(Btn != null){
			mBtnText = new String(Btn);
		}
	}
	
	/**
	 * Defaults used when no control matches: start is allowed, showOnce is true, and there is no
	 * date or message.
	 */
	public APIAppVersion(String appVersion){
		this(appVersion, true, true, null, null, null, null, null);
	}
	
	public String getAppCurrentVersion() {
		return mAppCurrentVersion;
	}

	public void setAppCurrentVersion(String appCurrentVersion) {
		this.mAppCurrentVersion = appCurrentVersion;
	}

	public boolean isCanStart() {
		return mCanStart;
	}

	public void setCanStart(boolean canStart) {
		this.mCanStart = canStart;
	}

	public boolean isShowOnce() {
		return mShowOnce;
	}

	public void setShowOnce(boolean showOnce) {
		this.mShowOnce = showOnce;
	}

	public Date getMsgDate() {
		return mMsgDate;
	}

	public void setMsgDate(Date msgDate) {
		this.mMsgDate = msgDate;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String message) {
		this.mMessage = message;
	}

	public String getLink() {
		return mLink;
	}

	public void setLink(String link) {
		this.mLink = link;
	}

	public String getBtnText() {
		return mBtnText;
	}

	public void setBtnText(String btnText) {
		this.mBtnText = btnText;
	}

	/**
   * Constructor from Parcel
   * 
   * @param in
   */
  public APIAppVersion(Parcel in) {
    readFromParcel(in);
  }

  public String getAppId() {
    return mAppId;
  }

  public void setAppId(String appId) {
    this.mAppId = appId;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(mAppCurrentVersion);
    // Booleans travel as ints, 1 for true and 0 for false; readFromParcel treats any value other
    // than 1 as false.
    dest.writeInt(mCanStart ? 1 : 0);
    dest.writeInt(mShowOnce ? 1 : 0);
    // writeValue records a type tag with the value, so a null date is restored as null by
    // readValue.
    dest.writeValue(mMsgDate);
    dest.writeString(mTitle);
    dest.writeString(mMessage);
    dest.writeString(mLink);
    dest.writeString(mBtnText);
    // Written last to match readFromParcel, which reads it last; a new field must sit at the same
    // position in both methods.
    dest.writeString(mAppId);
  }

  protected void readFromParcel(Parcel in) {
    this.mAppCurrentVersion = in.readString();
    this.mCanStart = (in.readInt() == 1 ? true : false);
    this.mShowOnce = (in.readInt() == 1 ? true : false);
    this.mMsgDate = (Date) in.readValue(null);
    this.mTitle = in.readString();
    this.mMessage = in.readString();
    this.mLink = in.readString();
    this.mBtnText = in.readString();
    this.mAppId = in.readString();
  }

  public static final Parcelable.Creator<APIAppVersion> CREATOR = new Parcelable.Creator<APIAppVersion>() {
    public APIAppVersion createFromParcel(Parcel in) {
      return new APIAppVersion(in);
    }

    public APIAppVersion[] newArray(int size) {
      return new APIAppVersion[size];
    }
  };
}
