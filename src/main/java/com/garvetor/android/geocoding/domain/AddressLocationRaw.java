package com.garvetor.android.geocoding.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Raw object for the Address that come from a JSON
 */
public class AddressLocationRaw{

	private List<Object> content;

	/**
	 * Constructor of the {@link AddressLocationRaw} object
	 */
	public AddressLocationRaw() {
		// Content starts empty. AddressLocationObservable drops empty content and treats null
		// content as an error.
		this.content = new ArrayList<>();
	}

	/**
	 * Return the raw content of the AddressLocationRaw
	 * @return the raw content of the address location
     */
	public List<Object> getContent() {
		return content;
	}
}
