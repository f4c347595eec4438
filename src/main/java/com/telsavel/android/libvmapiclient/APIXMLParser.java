/*
 * Reads the whole response body as UTF-8 text and hands the raw string to the subclass, which must
 * do the XML parsing itself.
 */
package com.telsavel.android.libvmapiclient;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public abstract class APIXMLParser<T> implements APIResponseParser<T> {

	@Override
	public T handleResponseEntity(HttpEntity in_entity) throws Exception {
		String lcEntityString = EntityUtils.toString(in_entity, "UTF-8");
		return handleResponseXMLObject(lcEntityString);
	}
	
	protected abstract T handleResponseXMLObject(String in_xmlString) throws Exception;
}
