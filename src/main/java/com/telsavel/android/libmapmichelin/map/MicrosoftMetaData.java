package com.telsavel.android.libmapmichelin.map;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Imagery metadata of the Virtual Earth (Bing) aerial tiles: the tile URL template (with {subdomain}
 * and {quadkey}), its subdomains, the tile size and the zoom range.
 */
public class MicrosoftMetaData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imageUrl;

	private ArrayList<String> imageUrlSubdomains;

	private int imageWidth;

	private int imageHeight;

	private int zoomMin;

	private int zoomMax;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public ArrayList<String> getImageUrlSubdomains() {
		return imageUrlSubdomains;
	}

	public void setImageUrlSubdomains(ArrayList<String> imageUrlSubdomains) {
		this.imageUrlSubdomains = imageUrlSubdomains;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public void setZoomMin(int zoomMin) {
		this.zoomMin = zoomMin;
	}

	public void setZoomMax(int zoomMax) {
		this.zoomMax = zoomMax;
	}
}
