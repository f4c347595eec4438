/*
 * A RichPoi variant that reads four meta values, exposes them through named getters and turns at
 * most two of them into marker image names. It also defaults its product id and supplies its own
 * callout color and text style.
 */
package com.telsavel.android.viamichelinmobile.business;

import android.os.Parcel;
import android.os.Parcelable;

import com.telsavel.android.viamichelinmobile.R;

public class PoiRestaurant extends RichPoi {
	
	// Données pour l'affichage des markeurs
	public final static int[] META_NUMBER_ORDER = { 1,4,6,7 };
	
	// Données pour l'affichage des poi_calloufs_header_group et du texte descriptif
	static public String GROUP_DESCRIPTION = null;
	
	
	public PoiRestaurant() {
	}
	
	private PoiRestaurant(Parcel source) {
		readFromParcel(source);
	}

 
// BLOC RELATIF AU PARCELABLE
	
	public static final Parcelable.Creator<PoiRestaurant> CREATOR = new Parcelable.Creator<PoiRestaurant>() {
		
		public PoiRestaurant createFromParcel(Parcel source) {
			return new PoiRestaurant(source);
		}
		
		public PoiRestaurant[] newArray(int size) {
			return new PoiRestaurant[size];
		}
	};
	
	
// BLOC RELATIF A L'INTERFACE
	
	public int getFourchettes() {
		// Returns meta slot 1. The getters below return slots 4, 6 and 7, the same entries as
		// META_NUMBER_ORDER.
		return getMeta_1();
	}
	
	public int getEtoiles() {
		return getMeta_4();
	}
	
	public int getBibGourmand() {
		return getMeta_6();
	}
	
	public int getMenuEconomique() {
		return getMeta_7();
	}

	@Override
	public String getDescriptionGroup() {
		return GROUP_DESCRIPTION;
	}
	
	@Override
	public String[] getMetaValueImageNames() {
		String[] res = new String[2];
		int idx = 0;
		int iMetaValue;
		// Scans the entries in order and stops once both slots are filled. Entry 0 gives
		// "restaurant_" plus its value, entry 1 maps values 1 to 3 to three fixed names and
		// ignores other values, and entries 2 and 3 each add one fixed name. Values (2, 1, 5, 5)
		// give ["restaurant_2", "restaurant_23"], and entries 2 and 3 are never read.
		for (int iMetaNum=0; iMetaNum < META_NUMBER_ORDER.length && idx < res.length; iMetaNum++) {
			iMetaValue = this.getMetaNumberValue(META_NUMBER_ORDER, iMetaNum);
			if (iMetaValue > 0) {
				switch (iMetaNum) {
					case 0    : res[idx++] = "restaurant_"+iMetaValue;
					        	break;
					case 1    : switch (iMetaValue) {
									case 1 : res[idx++] = "restaurant_23";
											 break;
									case 2 : res[idx++] = "restaurant_24";
									         break;
									case 3 : res[idx++] = "restaurant_25";
									default :
								}
					        	break;
					case 2    : res[idx++] = "restaurant_276";
						    	break;
					case 3    : res[idx++] = "restaurant_22";
					    	    break;
					default : break;
				}
			}
		}
		return res;
	}
	
	@Override
	public String getProductId() {
		// Falls back to a fixed product id only when none is set.
		if (super.getProductId() == null) {
			this.setProductId("41102");
		}

		return super.getProductId();
	}
	
	@Override
	public int getHeaderBackgroundColorResourceId() {
		return R.color.poi_callout_header_underline_restaurant;
	}
	
	@Override
	public int getTextColorResourceId() {
		return R.style.poiRestaurantText;
	}
}
