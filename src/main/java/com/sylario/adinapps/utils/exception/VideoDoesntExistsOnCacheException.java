package com.sylario.adinapps.utils.exception;

/**
 * Checked exception; unlike SdCardUnavailableException, construction logs nothing.
 */
public class VideoDoesntExistsOnCacheException extends Exception {
	
	/** UID needed for serialization */
	private static final long serialVersionUID = 5879824563476792064L;
	
	/**
	* Constructs a new {@link VideoDoesntExistsOnCacheException} exception
	*/
	
	public VideoDoesntExistsOnCacheException(){
		super();
	}
	
	
	/**
	 * Constructs a new {@link VideoDoesntExistsOnCacheException} exception with a detail message
	 * @param detailMessage
	 */
	public VideoDoesntExistsOnCacheException(String detailMessage){
		super(detailMessage);
	}
	
	/**
	 * Constructs a new {@link VideoDoesntExistsOnCacheException} exception with a cause
	 * @param throwable
	 */
	public VideoDoesntExistsOnCacheException(Throwable throwable){
		// With only a cause, the message becomes cause.toString(), or null when the cause is null.
		super( throwable);
	}
	
	/**
	 * Constructs a new {@link VideoDoesntExistsOnCacheException} exception with a detail message and a cause
	 * @param detailMessage
	 * @param throwable
	 */
	public VideoDoesntExistsOnCacheException(String detailMessage, Throwable throwable){
		super(detailMessage, throwable);
	}

}
