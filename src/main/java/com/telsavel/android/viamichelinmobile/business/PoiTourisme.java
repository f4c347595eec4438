/*
 * A RichPoi variant that maps one meta value to a marker image name and reports meta slot 1 as its
 * significant value. It also defaults its product id and supplies its own callout color and text
 * style.
 */
package com.telsavel.android.viamichelinmobile.business;

import android.os.Parcel;
import android.os.Parcelable;

import com.telsavel.android.viamichelinmobile.R;

public class PoiTourisme extends RichPoi {
	
	// Données pour l'affichage des markeurs
	public final static int[] META_NUMBER_ORDER = { 1 };

	// Données pour l'affichage des poi_calloufs_header_group et du texte descriptif
	static public String GROUP_DESCRIPTION = null;

	
	public PoiTourisme() {
	}
	
	private PoiTourisme(Parcel source) {
		readFromParcel(source);
	}

 
// BLOC RELATIF AU PARCELABLE
	
	public static final Parcelable.Creator<PoiTourisme> CREATOR = new Parcelable.Creator<PoiTourisme>() {
		
		public PoiTourisme createFromParcel(Parcel source) {
			return new PoiTourisme(source);
		}
		
		public PoiTourisme[] newArray(int size) {
			return new PoiTourisme[size];
		}
	};
	
	
// BLOC RELATIF A L'INTERFACE
	
	@Override
	public int getSignificantMetaNumValue() {
		return getMeta_1();
	}
	
	@Override
	public String getDescriptionGroup() {
		return GROUP_DESCRIPTION;
	}
	
	@Override
	public String[] getMetaValueImageNames() {
		// One slot holds "tourisme_" plus the value when it is above 0, e.g. 4 gives "tourisme_4".
		// A value of 0 or below leaves the slot null.
		String[] res = new String[1];
		int idx = 0;
		int iMetaValue;
		iMetaValue = this.getMetaNumberValue(META_NUMBER_ORDER, 0);
		if (iMetaValue > 0) {
			res[idx++] = "tourisme_"+iMetaValue;
		}

		return res;
	}
	
	@Override
	public String getProductId() {
		// Assigns the fixed id only when the parent reports none, then returns whatever the parent
		// holds.
		if (super.getProductId() == null) {
			this.setProductId("41104");
		}

		return super.getProductId();
	}
	
	@Override
	public int getHeaderBackgroundColorResourceId() {
		return R.color.poi_callout_header_underline_tourisme;
	}
	
	@Override
	public int getTextColorResourceId() {
		return R.style.poiTourismeText;
	}
}
