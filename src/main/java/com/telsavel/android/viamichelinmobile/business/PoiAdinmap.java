/*
 * A RichPoi variant that carries its own database id. It writes the id after the parent's parcel
 * data and uses it as the product id until another one is set.
 */
package com.telsavel.android.viamichelinmobile.business;

import android.os.Parcel;
import android.os.Parcelable;

import com.telsavel.android.viamichelinmobile.R;

public class PoiAdinmap extends RichPoi {
	
	// Données pour l'affichage des markeurs
	public final static int[] META_NUMBER_ORDER = { 1 };
	
	// Données pour l'affichage des poi_calloufs_header_group et du texte descriptif
	static public String GROUP_DESCRIPTION = null;
	
	private String poiAdinmapDataBaseId;

	public PoiAdinmap(String poiAdinmapDataBaseId) {
		this.poiAdinmapDataBaseId = poiAdinmapDataBaseId;
	}
	
	/**
	 * Reads the parent's data first and the id last, matching the order in writeToParcel.
	 */
	private PoiAdinmap(Parcel source) {
		readFromParcel(source);
		poiAdinmapDataBaseId = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(poiAdinmapDataBaseId);
	}

 
// BLOC RELATIF AU PARCELABLE
	
	public static final Parcelable.Creator<PoiAdinmap> CREATOR = new Parcelable.Creator<PoiAdinmap>() {
		
		public PoiAdinmap createFromParcel(Parcel source) {
			return new PoiAdinmap(source);
		}
		
		public PoiAdinmap[] newArray(int size) {
			return new PoiAdinmap[size];
		}
	};
	
	
// BLOC RELATIF A L'INTERFACE
	
	@Override
	public String getDescriptionGroup() {
		return GROUP_DESCRIPTION;
	}
	
	@Override
	public int getHeaderBackgroundColorResourceId() {
		return R.color.poi_callout_header_underline_adinmap;
	}

	@Override
	public String[] getMetaValueImageNames() {
		// Builds a one-slot array holding "adinmap_" plus the value for the first
		// META_NUMBER_ORDER entry when that value is above 0. Otherwise the slot stays null.
		String[] res = new String[1];
		int idx = 0;
		int iMetaValue;
		iMetaValue = this.getMetaNumberValue(META_NUMBER_ORDER, 0);
		if (iMetaValue > 0) {
			res[idx++] = "adinmap_"+iMetaValue;
		}
		return res;
	}
	
	@Override
	public String getProductId() {
		// On the first call where no product id is set, stores the database id as the product id,
		// and later calls return it directly.
		if (super.getProductId() == null) {
			this.setProductId(poiAdinmapDataBaseId);
		}

		return super.getProductId();
	}
	
}
