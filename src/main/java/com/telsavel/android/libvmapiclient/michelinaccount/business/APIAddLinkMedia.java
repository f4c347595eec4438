package com.telsavel.android.libvmapiclient.michelinaccount.business;

/**
 * Link between an uploaded media and a POI, with the title and tags the user gave it.
 */
public class APIAddLinkMedia {

	private String media_id;
	private String media_title;
	private String media_tags;
	private String poiId;

	public String getMedia_id() {
		return media_id;
	}

	public void setMedia_id(String media_id) {
		this.media_id = media_id;
	}

	public String getMedia_title() {
		return media_title;
	}

	public void setMedia_title(String media_title) {
		this.media_title = media_title;
	}

	public String getMedia_tags() {
		return media_tags;
	}

	public void setMedia_tags(String media_tags) {
		this.media_tags = media_tags;
	}

	public String getPoiId() {
		return poiId;
	}

	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}
}
