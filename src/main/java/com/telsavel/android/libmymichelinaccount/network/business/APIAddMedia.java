package com.telsavel.android.libmymichelinaccount.network.business;

/**
 * Answer of the media upload: the id the server gave the uploaded picture.
 */
public class APIAddMedia {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
