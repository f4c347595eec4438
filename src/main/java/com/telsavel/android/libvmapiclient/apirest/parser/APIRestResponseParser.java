/*
 * JSON parser for REST replies that can first strip a wrapping callback from the body. When
 * callBackJS is set, the text is trimmed before tokenizing; otherwise the parsing matches the base
 * JSON parser.
 */
package com.telsavel.android.libvmapiclient.apirest.parser;

import com.telsavel.android.libvmapiclient.APIJSONParser;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONTokener;

public abstract class APIRestResponseParser<T> extends APIJSONParser<T>{

	protected String callBackJS;
	public static final String EXCEPTION_MESSAGE = "Expected JSONObject instead of ";
			
	public String getCallBackJS() {
		return callBackJS;
	}

	public void setCallBackJS(String callBackJS) {
		this.callBackJS = callBackJS;
	}

	@Override
	public T handleResponseEntity(HttpEntity in_entity) throws Exception {
		String lcEntityString = EntityUtils.toString(in_entity, "UTF-8");
		if(callBackJS!=null){
			// remove the callback beginning and end
			int callBackJSMatch = lcEntityString.indexOf(callBackJS);
			// Keeps the text from one character past the callback name up to, but not including,
			// the final character: callback cb and body cb({"a":1}) give start 0+2+1=3 and end 10,
			// leaving {"a":1}.
			lcEntityString = lcEntityString.substring(callBackJSMatch + callBackJS.length() + 1, lcEntityString.length() - 1);
		}
		JSONTokener lcTokener = new JSONTokener(lcEntityString);
		Object lcJsonObject = lcTokener.nextValue();
		return handleResponseJSONObject(lcJsonObject);
	}	
}
