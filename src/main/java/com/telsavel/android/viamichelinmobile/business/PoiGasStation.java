package com.telsavel.android.viamichelinmobile.business;

import com.telsavel.android.viamichelinmobile.R;

/**
 * GROUP_DESCRIPTION is static, so all gas stations share one value, which is null until assigned.
 */
public class PoiGasStation extends SimplePoi {
	
	// Données pour l'affichage des poi_calloufs_header_group et du texte descriptif
	static public String GROUP_DESCRIPTION = null;
	

// BLOC RELATIF AUX INTERFACE
	
	@Override
	public String getDescriptionGroup() {
		return GROUP_DESCRIPTION;
	}
	
	@Override
	public int getHeaderBackgroundColorResourceId() {
		return R.color.blue_michelin;
	}
}
