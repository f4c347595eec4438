/*
 * Parcelable community status holding openers, followers, count, a last update time and a
 * synchronization interval, filled by Gson from JSON or from a Parcel.
 */
package com.garvetor.community.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CommunityStatus implements Parcelable {

	@SerializedName("openers")
	private int openers;

	/**
	 * The JSON key "lastUpdateTime" fills openersTime, so renaming either side breaks the mapping.
	 */
	@SerializedName("lastUpdateTime")
	private int openersTime;

	@SerializedName("followers")
	private int followers;

	@SerializedName("count")
	private int count;

	/**
	 * The JSON key "synchronizationInterval" fills synchroInterval.
	 */
	@SerializedName("synchronizationInterval")
	private int synchroInterval;

	/**
	 * Gives Gson and callers an empty status with every field 0.
	 */
	public CommunityStatus() {

	}

	/**
	 * Reads the five ints in exactly the order writeToParcel writes them; reordering either method
	 * swaps values between fields.
	 */
	public CommunityStatus(Parcel in) {
		openers = in.readInt();
		openersTime = in.readInt();
		followers = in.readInt();
		count = in.readInt();
		synchroInterval = in.readInt();
	}

	public int getOpeners() {
		return openers;
	}

	public void setOpeners(int openers) {
		this.openers = openers;
	}

	public int getOpenersTime() {
		return openersTime;
	}

	public void setOpenersTime(int openersTime) {
		this.openersTime = openersTime;
	}

	public int getFollowers() {
		return followers;
	}

	public void setFollowers(int followers) {
		this.followers = followers;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getSynchroInterval() {
		return synchroInterval;
	}

	public void setSynchroInterval(int synchroInterval) {
		this.synchroInterval = synchroInterval;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(openers);
		dest.writeInt(openersTime);
		dest.writeInt(followers);
		dest.writeInt(count);
		dest.writeInt(synchroInterval);
	}

	/**
	 * Lets Android rebuild instances from a Parcel through the Parcel constructor.
	 */
	public static final Parcelable.Creator<CommunityStatus> CREATOR = new Parcelable.Creator<CommunityStatus>() {
		@Override
		public CommunityStatus createFromParcel(Parcel in) {
			return new CommunityStatus(in);

		}

		@Override
		public CommunityStatus[] newArray(int size) {
			return new CommunityStatus[size];
		}
	};

}
