/*
 * Mutable holder pairing a picto identifier with its display wording; the fields start as 0 and
 * null and are filled only through the setters.
 */
package com.telsavel.android.viamichelinmobile.ui.common.alert.domain;

public class AlertTrafficEvent {

	private int pictoIdentifier;
	
	private String wording;

	public int getPictoIdentifier() {
		return pictoIdentifier;
	}
	
	public void setPictoIdentifier(int pPictoIdentifier) {
		this.pictoIdentifier = pPictoIdentifier;
	}

	public String getWording() {
		return wording;
	}

	public void setWording(String pWording) {
		this.wording = pWording;
	}
}
