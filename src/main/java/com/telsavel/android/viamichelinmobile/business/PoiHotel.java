/*
 * A RichPoi variant that maps two meta values to marker image names and reports meta slot 14 as
 * its significant value. It also defaults its product id and supplies its own callout color and
 * text style.
 */
package com.telsavel.android.viamichelinmobile.business;

import android.os.Parcel;
import android.os.Parcelable;

import com.telsavel.android.viamichelinmobile.R;

public class PoiHotel extends RichPoi {
	
	// Données pour l'affichage des markeurs
	public final static int[] META_NUMBER_ORDER = { 14, 15 }; 
	
	// Données pour l'affichage des poi_calloufs_header_group et du texte descriptif
	static public String GROUP_DESCRIPTION = null;
	
	
	public PoiHotel() {
	}
	
	private PoiHotel(Parcel source) {
		readFromParcel(source);
	}

 
// BLOC RELATIF AU PARCELABLE
	
	public static final Parcelable.Creator<PoiHotel> CREATOR = new Parcelable.Creator<PoiHotel>() {
		
		public PoiHotel createFromParcel(Parcel source) {
			return new PoiHotel(source);
		}
		
		public PoiHotel[] newArray(int size) {
			return new PoiHotel[size];
		}
	};
	
	
// BLOC RELATIF A L'INTERFACE
	
	@Override
	public int getSignificantMetaNumValue() {
		return getMeta_14();
	}
	

	@Override
	public String getDescriptionGroup() {
		return GROUP_DESCRIPTION;
	}
	
	@Override
	public String[] getMetaValueImageNames() {
		// Fills slots from the start: first "hotel_" plus the first value when that value is above
		// 0, then "hotel_287" when the second value is exactly 1. Values 3 and 1 give ["hotel_3",
		// "hotel_287"], while 0 and 1 give ["hotel_287", null].
		String[] res = new String[2];
		int idx = 0;
		int iMetaValue;
		iMetaValue = this.getMetaNumberValue(META_NUMBER_ORDER, 0);
		if (iMetaValue > 0) {
			res[idx++] = "hotel_"+iMetaValue;
		}
		iMetaValue = this.getMetaNumberValue(META_NUMBER_ORDER, 1);
		if (iMetaValue == 1) {
			res[idx++] = "hotel_287";
		}

		return res;
	}
	
	@Override
	public String getProductId() {
		// Sets the fixed product id only when none is present, so an id that is already set is
		// kept.
		if (super.getProductId() == null) {
			this.setProductId("41101");
		}

		return super.getProductId();
	}

	@Override
	public int getHeaderBackgroundColorResourceId() {
		return R.color.poi_callout_header_underline_hotel;
	}
	
	@Override
	public int getTextColorResourceId() {
		return R.style.poiHotelText;
	}
}
