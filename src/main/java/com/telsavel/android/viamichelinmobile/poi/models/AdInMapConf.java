/*
 * Holds one ad-in-map configuration row (type, database, provider, two descriptions, icon URL,
 * language and id). It moves between Android components as a Parcelable and goes into storage as
 * ContentValues. The static helpers take TelsaVelDatabase's instance from a Context and delegate
 * to its AdInMapConf store to save, read or clear configurations. writeToParcel and the Parcel
 * constructor must keep the same field order, because a Parcel is read back sequentially.
 */
package com.telsavel.android.viamichelinmobile.poi.models;

import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telsavel.android.viamichelinmobile.common.database.TelsaVelDatabase;

import java.util.ArrayList;
import java.util.List;

public class AdInMapConf implements Parcelable {

	/**
	 * Android's Parcel machinery uses CREATOR to rebuild instances; it delegates to the Parcel
	 * constructor, and newArray only allocates an empty array of the requested size.
	 */
	public static final Creator<AdInMapConf> CREATOR = new Creator<AdInMapConf>() {
		@Override public AdInMapConf createFromParcel(final Parcel in) {
			return new AdInMapConf(in);
		}

		@Override public AdInMapConf[] newArray(final int size) {
			return new AdInMapConf[size];
		}
	};
	private long id;
	private String type;
	private String database;
	private String provider;
	private String poiDescription;
	private String poiGroupDescription;
	private String iconUrl;
	private String language;

	public AdInMapConf() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them: id, type, database, provider,
	 * poiDescription, poiGroupDescription, iconUrl, language. A new field must be added at the
	 * same position in both methods.
	 */
	public AdInMapConf(final Parcel in) {
		id = in.readLong();
		type = in.readString();
		database = in.readString();
		provider = in.readString();
		poiDescription = in.readString();
		poiGroupDescription = in.readString();
		iconUrl = in.readString();
		language = in.readString();
	}


	public static void save(final Context context, final AdInMapConf adInMapConf) {
		final TelsaVelDatabase database = TelsaVelDatabase.getInstance(context);
		database.getAdInMapConfDB().save(adInMapConf);
	}

	/**
	 * No language is passed in; the store's getConfsByLanguage applies its own selection. The
	 * result is copied into a new ArrayList, so callers can add or remove items without changing
	 * the list the store returned.
	 */
	public static List<AdInMapConf> getAdinMapConfByLanguage(final Context context) {
		final TelsaVelDatabase database = TelsaVelDatabase.getInstance(context);
		final List<AdInMapConf> confs = database.getAdInMapConfDB().getConfsByLanguage();
		return new ArrayList<>(confs);
	}

	/**
	 * Calls the store's deleteAll rather than removing a single row.
	 */
	public static void deleteLastConf(final Context context) {
		final TelsaVelDatabase database = TelsaVelDatabase.getInstance(context);
		database.getAdInMapConfDB().deleteAll();
	}

	/**
	 * Zero means the parcel carries no file descriptors.
	 */
	@Override public int describeContents() {
		return 0;
	}

	@Override public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeLong(id);
		dest.writeString(type);
		dest.writeString(database);
		dest.writeString(provider);
		dest.writeString(poiDescription);
		dest.writeString(poiGroupDescription);
		dest.writeString(iconUrl);
		dest.writeString(language);
	}

	public long getId() {
		return id;
	}

	public void setId(final long id) {
		this.id = id;
	}

	/**
	 * True only when all six fields are non-null and non-empty, since TextUtils.isEmpty covers
	 * both cases. Language and id are not checked, so a conf with no language still passes.
	 */
	public boolean isConfOk() {
		return !TextUtils.isEmpty(type)
				&& !TextUtils.isEmpty(iconUrl)
				&& !TextUtils.isEmpty(poiDescription)
				&& !TextUtils.isEmpty(database)
				&& !TextUtils.isEmpty(provider)
				&& !TextUtils.isEmpty(poiGroupDescription);
	}

	/**
	 * The description columns do not follow the field names: poiDescription goes to BAR_TITLE and
	 * poiGroupDescription to GROUP_TITLE. The id is not included in the values.
	 */
	public ContentValues getContentValues() {
		final ContentValues values = new ContentValues();
		values.put("ICON_URL", getIconUrl());
		values.put("DATABASE", getDatabase());
		values.put("PROVIDER", getProvider());
		values.put("TYPE", getType());
		values.put("BAR_TITLE", getPoiDescription());
		values.put("GROUP_TITLE", getPoiGroupDescription());
		values.put("LANGUAGE", getLanguage());
		return values;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getType() {
		return type;
	}

	public String getDatabase() {
		return database;
	}

	public String getProvider() {
		return provider;
	}

	public String getPoiDescription() {
		return poiDescription;
	}

	public String getPoiGroupDescription() {
		return poiGroupDescription;
	}

	public void setPoiGroupDescription(final String poiGroupDescription) {
		this.poiGroupDescription = poiGroupDescription;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(final String language) {
		this.language = language;
	}

	public void setPoiDescription(final String poiDescription) {
		this.poiDescription = poiDescription;
	}

	public void setIconUrl(final String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public void setDatabase(final String database) {
		this.database = database;
	}

	public void setProvider(final String provider) {
		this.provider = provider;
	}
}
