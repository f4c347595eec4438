/*
 * Declares the two resource values a point-of-interest configuration must supply: its icon and its
 * header background colour.
 */
package com.telsavel.android.viamichelinmobile.trash;

public interface IPoiConfig {

	public int getPoiIcon();
	public int getHeaderBackgroundColorResourceId();
}
