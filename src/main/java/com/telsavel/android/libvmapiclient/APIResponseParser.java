/*
 * Contract turning an HTTP response body into a typed result.
 */
package com.telsavel.android.libvmapiclient;

import org.apache.http.HttpEntity;

public interface APIResponseParser<T> {

	public T handleResponseEntity(HttpEntity in_entity) throws Exception;
}
