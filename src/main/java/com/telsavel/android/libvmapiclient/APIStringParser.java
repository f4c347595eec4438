package com.telsavel.android.libvmapiclient;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * <code>APIStringParser</code> permet de transformer un {@link HttpEntity} en une {@link String}. 
 * Elle décode en UTF-8
 */

public class APIStringParser implements APIResponseParser<String> {

	@Override
	public String handleResponseEntity(HttpEntity in_Entity) throws Exception {
		// UTF-8 applies only when the response declares no charset of its own.
		return EntityUtils.toString(in_Entity, "UTF-8");	
	}
}
