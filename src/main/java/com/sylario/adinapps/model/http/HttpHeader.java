/*
 * Header-name constants that HttpConnector and HttpResponse use to read response headers.
 */
package com.sylario.adinapps.model.http;

/**
 * List of Headers values.
 * 
 * 
 */

public interface HttpHeader {

	public static final String USER_AGENT = "user-agent";
	public static final String CONTENT_DISPOSITION = "Content-Disposition";
	public static final String LOCATION = "Location";
}
