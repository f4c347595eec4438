package com.sylario.adinapps.utils.exception;

import android.util.Log;

/**
 * Every constructor writes the fixed MSG to the log under the tag "AdInApps", so merely creating
 * one logs an error, even if it is never thrown.
 */
public class SdCardUnavailableException extends Exception {
	
	/** Message */
	private static final String MSG = "External storage (SD card) isn't reachable";
	
	/** UID needed for serialization */
	private static final long serialVersionUID = -656153791723466738L;
	
	/**
	* Constructs a new {@link SdCardUnavailableException} exception
	*/
	
	public SdCardUnavailableException(){
		super();
		// The fixed text is logged, not detailMessage; the detail message stays only on the
		// exception.
		Log.e("AdInApps", MSG);
	}
	
	
	/**
	 * Constructs a new {@link SdCardUnavailableException} exception with a detail message
	 * @param detailMessage
	 */
	public SdCardUnavailableException(String detailMessage){
		super(detailMessage);
		Log.e("AdInApps", MSG);
	}
	
	/**
	 * Constructs a new {@link SdCardUnavailableException} exception with a cause
	 * @param throwable
	 */
	public SdCardUnavailableException(Throwable throwable){
		super( throwable);
		Log.e("AdInApps", MSG);
	}
	
	/**
	 * Constructs a new {@link SdCardUnavailableException} exception with a detail message and a cause
	 * @param detailMessage
	 * @param throwable
	 */
	public SdCardUnavailableException(String detailMessage, Throwable throwable){
		super(detailMessage, throwable);
		Log.e("AdInApps", MSG);
	}

}
