package com.telsavel.android.viamichelinmobile.business;

import android.graphics.drawable.Drawable;

import com.telsavel.android.libvmapiclient.business.APIAddress;
import com.telsavel.android.libvmapiclient.business.HighlightRange;

import java.util.List;

/**
 * An address suggestion of the search lists: a phone contact's name, photo and postal address, or an
 * address that the completion server gave (no name). The parts of the name and address that match the
 * typed text are its highlights.
 */
public class Contact {

	private String name;
	private APIAddress address;
	private Drawable photo;
	private List<HighlightRange> nameHighlights;

	public Contact() {
	}

	public Contact(APIAddress address) {
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public APIAddress getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = new APIAddress(address);
	}

	public Drawable getPhoto() {
		return photo;
	}

	public void setPhoto(Drawable photo) {
		this.photo = photo;
	}

	public void setAddressHighLights(List<HighlightRange> highlights) {
		address.setHighlights(highlights);
	}

	public void setNameHighlights(List<HighlightRange> highlights) {
		this.nameHighlights = highlights;
	}

	public List<HighlightRange> getNameHighlights() {
		return nameHighlights;
	}

	/** True when the typed text matches a part of the name or of the address. */
	public boolean hasHighlight() {
		return (nameHighlights != null && !nameHighlights.isEmpty())
				|| (address != null && address.getHighlights() != null && !address.getHighlights().isEmpty());
	}
}
