/*
 * Fetches the favourites menu configuration from a static location. The base URL is read from an
 * Android string resource when the object is built, and the path is
 * "static/actions/android/conf.json". No URL arguments or callback are sent. The response is
 * parsed by an APIRestFavoriteMenuConfigParser built from the given class and screen size.
 * useCache calls handleResponseEntity with a null entity instead of making a request.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import android.content.Context;

import com.garvetor.android.R;
import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteMenuConfig;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestFavoriteMenuConfigParser;

import java.util.List;
import java.util.Map;

/**
 * APIRest Request permettant de récupérer la config.
 * 
 */
public class APIRestFavoriteMenuConfigRequest<T extends APIFavoriteMenuConfig> extends APIRestRequest<T> {

	private String DEFAULT_BASE_URL;
	public final static String URL_SPECIFIC_PART = "conf.json";
	public static final String URL_SPECIFIC_PART_PREFIX = "static/actions/android/";



	/**
	 * 
	 * @param favoriteMenuConfigClass
	 * @param screenSize
	 * @param context 
	 */
	public APIRestFavoriteMenuConfigRequest(Class<T> favoriteMenuConfigClass, String screenSize, Context context) {
		setResponseParser(new APIRestFavoriteMenuConfigParser<T>(favoriteMenuConfigClass, screenSize));
		// With a null context the base URL stays null, and getURLBase then returns null.
		if (context != null){
			DEFAULT_BASE_URL = context.getString(R.string.baseUrlMobileStatic);
		}
	}

	public String getDEFAULT_BASE_URL() {
		return DEFAULT_BASE_URL;
	}

	@Override
	public Map<String, List<String>> getURLArguments() {
		return null;
	}

	@Override
	public String getCallback() {
		return null;
	}

	/**
	 * Calls handleResponseEntity with no entity. Any exception is printed and turned into a null
	 * result instead of being thrown.
	 */
	public T useCache() {
		T resultList;
		try {
			resultList = handleResponseEntity(null);
		} catch (Exception e) {
			e.printStackTrace();
			resultList = null;
		}
		return resultList;
	}


	@Override
	public String getURLBase() {
		return DEFAULT_BASE_URL;
	}

	@Override
	public String getURLSpecificPart() {
		return URL_SPECIFIC_PART_PREFIX+URL_SPECIFIC_PART;
	}
}
