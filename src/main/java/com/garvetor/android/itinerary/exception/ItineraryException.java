package com.garvetor.android.itinerary.exception;

/**
 * Represent an Exception that occurs from ITINERARY API
 * 
 * 
 */
public class ItineraryException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	protected static final String DEFAULT_MSG = "unknown APIFront error";

	/** The error code received from API Front. **/
	protected int errorCode;
	/** Default error message about the error code. **/
	protected String errorDefaultMessage;

	/**
	 * Constructs an exception with a default error message.
	 */
	public ItineraryException() {
		// Chains through to code -1 with DEFAULT_MSG as the message.
		this(DEFAULT_MSG);
	}

	/**
	 * Constructs an exception with error described by errorDefaultMessage.
	 * 
	 * @param errorDefaultMessage
	 */
	public ItineraryException(String errorDefaultMessage) {
		// -1 stands for no error code; both shorter constructors end here.
		this(-1, errorDefaultMessage);
	}

	/**
	 * Constructs an exception with a special error from errorCode, described by
	 * errorDefaultMessage.
	 * 
	 * @param errorCode
	 * @param errorDefaultMessage
	 */
	public ItineraryException(int errorCode, String errorDefaultMessage) {
		// The same text becomes the Throwable message and errorDefaultMessage, so getMessage and
		// getErrorDefaultMessage agree.
		super(errorDefaultMessage);
		this.errorCode = errorCode;
		this.errorDefaultMessage = errorDefaultMessage;
	}

	/**
	 * 
	 * @return the error code
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * 
	 * @return the error message
	 */
	public String getErrorDefaultMessage() {
		return errorDefaultMessage;
	}
}
