/*
 * Fetches a single URL's response body as raw bytes. The URL passed in is returned unchanged as
 * both base and full request URL, with null replaced by an empty string, and the entity is
 * consumed after reading.
 */
package com.telsavel.android.libmapmichelin.apijs;

import com.telsavel.android.libvmapiclient.APIRequest;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class TileRequest extends APIRequest<byte[]>{

	private String baseUrl;
	
	public TileRequest(String urlString){
		if(urlString!=null)
			baseUrl=urlString;
		else
			baseUrl="";
	}
	
	@Override
	public byte[] handleResponseEntity(HttpEntity in_entity) throws Exception {
		final byte[]		lc_bytes;

		lc_bytes = EntityUtils.toByteArray(in_entity);
		in_entity.consumeContent();
		return lc_bytes;
	}

	@Override
	public String getURLBase() {
		return baseUrl;
	}

	@Override
	public String getURLSpecificPart() {
		return "";
	}
	
	@Override
	public String getRequestURL(){
		return this.baseUrl;
	}

	
}
