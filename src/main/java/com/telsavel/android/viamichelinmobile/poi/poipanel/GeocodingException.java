/*
 * Checked exception that wraps an MTPBodyError: its message is the error's errorMsg, and the full
 * body remains readable through getMtpBodyError.
 */
package com.telsavel.android.viamichelinmobile.poi.poipanel;

import com.garvetor.nf.MTPBodyError;

public class GeocodingException extends Exception {

	private final MTPBodyError mtpBodyError;

	public GeocodingException(final MTPBodyError mtpBodyError) {
		super(mtpBodyError.getError().errorMsg);
		this.mtpBodyError = mtpBodyError;
	}

	public MTPBodyError getMtpBodyError() {
		return mtpBodyError;
	}
}
