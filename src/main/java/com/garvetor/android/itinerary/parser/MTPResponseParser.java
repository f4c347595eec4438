/*
 * Contract turning a raw response into a typed result; implementations may throw any exception.
 */
package com.garvetor.android.itinerary.parser;

public interface MTPResponseParser<T> {
	
	public abstract T handleResponse(Object response) throws Exception;

}
