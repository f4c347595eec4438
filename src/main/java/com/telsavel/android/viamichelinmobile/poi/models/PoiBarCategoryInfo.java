/*
 * Value holder for one POI bar category: a key, display text, marker type and background int, all
 * supplied at construction.
 */
package com.telsavel.android.viamichelinmobile.poi.models;

import com.telsavel.android.viamichelinmobile.home.map.models.PoiMarkerType;

public class PoiBarCategoryInfo {

	private String key;
	private String description;
	/**
	 * Only the marker type is final; key and description have setters, and the background cannot
	 * change after construction.
	 */
	private final PoiMarkerType poiMarkerType;
	private int resBackground;

	public PoiBarCategoryInfo(final String key, final String description,
			final PoiMarkerType poiMarkerType, final int resBackground) {
		this.key = key;
		this.description = description;
		this.poiMarkerType = poiMarkerType;
		this.resBackground = resBackground;
	}

	public String getKey() {
		return key;
	}

	public void setKey(final String key) {
		this.key = key;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Replaces the text that getDescription returns.
	 */
	public void setDisplayText(final String displayText) {
		description = displayText;
	}

	public PoiMarkerType getPoiMarkerType() {
		return poiMarkerType;
	}

	public int getResBackground() {
		return resBackground;
	}
}
