/*
 * Reads the whole response body as UTF-8 text, parses only its first JSON value (object, array or
 * scalar) and passes that value to the subclass's typed conversion.
 */
package com.telsavel.android.libvmapiclient;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONTokener;

public abstract class APIJSONParser<T> implements APIResponseParser<T> {

	@Override
	public T handleResponseEntity(HttpEntity in_entity) throws Exception {
		String lcEntityString = EntityUtils.toString(in_entity, "UTF-8");
		JSONTokener lcTokener = new JSONTokener(lcEntityString);
		Object lcJsonObject = lcTokener.nextValue();
		return handleResponseJSONObject(lcJsonObject);
	}
	
	protected abstract T handleResponseJSONObject(Object in_jsonObject) throws Exception;

}
