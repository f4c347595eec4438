/*
 * Unchecked error carrying a numeric code and a message, thrown for example by the guidance parser
 * when a response has an "error" object instead of "content".
 */
package com.telsavel.android.libvmapiclient.exceptions;

/**
 * Exceptions relative aux exceptions de l'application APIFront
 *
 */
public class APIFrontException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	protected static final String DEFAULT_MSG = "unknown APIFront error";

	protected int errorCode;
	protected String errorDefaultMessage;

	public APIFrontException() {
		this(DEFAULT_MSG);
	}

	public APIFrontException(String defaultMessage) {
		// Without a code, errorCode is set to -1, and the no-argument form also uses DEFAULT_MSG
		// as its message.
		this(-1, defaultMessage);
	}

	public APIFrontException(int errorCode, String defaultMessage) {
		super(defaultMessage);
		this.errorCode = errorCode;
		this.errorDefaultMessage = defaultMessage;
	}

	/**
	 * @return the errorCode
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * @return the errorDefaultMessage
	 */
	public String getErrorDefaultMessage() {
		return errorDefaultMessage;
	}
}
