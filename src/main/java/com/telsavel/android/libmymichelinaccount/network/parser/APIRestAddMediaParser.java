package com.telsavel.android.libmymichelinaccount.network.parser;

import com.telsavel.android.libmymichelinaccount.network.business.APIAddMedia;
import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;

import org.json.JSONObject;

/**
 * APIRest Response Create parser implementation. Used when uploading a media.
 *
 *
 * @param <T> The type of APIAddMedia implementation expected by the parser.
 */
public class APIRestAddMediaParser<T extends APIAddMedia> extends APIRestResponseParser<T> {

	public static final String ID = "id";
	public static final String ERROR = "ERROR";

	private Class<T> addMediaInstancesClass;

	/**
	 * Constructor of parser.
	 *
	 * @param addMediaInstancesClass The type of instance to return by the parser.
	 */
	public APIRestAddMediaParser(final Class<T> addMediaInstancesClass) {
		super();
		this.addMediaInstancesClass = addMediaInstancesClass;
	}

	public Class<T> getAddMediaInstancesClass() {
		return addMediaInstancesClass;
	}

	/**
	 * Method used to parse server's response and to return the created media.
	 *
	 * @param inJsonObject The json object to parse.
	 * @return A new instance of the media class holding the returned id.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public T handleResponseJSONObject(Object inJsonObject) throws Exception {
		// Throws ClassCastException when the response is not a JSON object.
		JSONObject jsonRootObject = (JSONObject) inJsonObject;
		boolean upload_error = false;

		// An ERROR key fails the upload even when an id is also present. A response without an id
		// fails too.
		if (jsonRootObject.has(ERROR)) {
			upload_error = true;
		} else if (!jsonRootObject.has(ID)) {
			upload_error = true;
		}
		if (upload_error) {
			throw new Exception("Webservice error : " + jsonRootObject.toString());
		}

		// The given class needs an accessible no-argument constructor, or newInstance() throws.
		T addMedia = addMediaInstancesClass.newInstance();

		addMedia.setId(jsonRootObject.getString(ID));

		return addMedia;
	}

}
