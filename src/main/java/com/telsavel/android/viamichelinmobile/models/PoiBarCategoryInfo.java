package com.telsavel.android.viamichelinmobile.models;

/**
 * A button of the POI bar: the key of the preference that it switches on and off (pod_hotels,
 * map_traffic …) and the name of its category, shown when it is switched on.
 */
public class PoiBarCategoryInfo {

	private final String key;
	private final String description;

	public PoiBarCategoryInfo(String key, String description) {
		this.key = key;
		this.description = description;
	}

	public String getKey() {
		return key;
	}

	public String getDescription() {
		return description;
	}
}
