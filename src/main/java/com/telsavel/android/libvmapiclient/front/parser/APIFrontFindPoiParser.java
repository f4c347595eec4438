package com.telsavel.android.libvmapiclient.front.parser;

import com.telsavel.android.libvmapiclient.APIJSONParser;
import com.telsavel.android.libvmapiclient.business.APIFullPoi;
import com.telsavel.android.libvmapiclient.exceptions.APIFrontException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe de parsing du résultat d'une requete "find poi"
 */
public class APIFrontFindPoiParser<T extends APIFullPoi> extends
		APIJSONParser<List<T>> {

	protected static final String CONTENT = "content";
	protected static final String ERROR = "error";

	protected APIFrontPoiParser.APIFrontPoiParserProvider<T> mPoiProvider;

	public APIFrontFindPoiParser(
			APIFrontPoiParser.APIFrontPoiParserProvider<T> poiProvider) {
		this.mPoiProvider = poiProvider;
	}

	@Override
	protected List<T> handleResponseJSONObject(Object inJsonObject)
			throws Exception {
		// A non-object response is rejected with JSONException before the error check.
		if (!(inJsonObject instanceof JSONObject))
			throw new JSONException("Excepted JSONObject instead of "
					+ inJsonObject.getClass().getName());
		// Construction de la liste de POIs
		ArrayList<T> lcArray = new ArrayList<T>();

		if (inJsonObject != null && inJsonObject instanceof JSONObject) {

			// No content key means an error response, which is turned into APIFrontException with
			// the server's code and message.
			if (!((JSONObject) inJsonObject).has(CONTENT)) {
				// Gestion des erreurs
				JSONObject jsonError = (JSONObject) ((JSONObject) inJsonObject)
						.get(ERROR);

				int code = jsonError.getInt("code");
				String message = jsonError
						.getString("message");
				throw new APIFrontException(code, message);

			} else {
				// Recuperation de la liste de POIs contenus dans le content
				JSONArray contentArray = (JSONArray) ((JSONObject) inJsonObject)
						.get(CONTENT);

				// Classe de parsing pour chaque poi
				APIFrontPoiParser<T> lcParser = new APIFrontPoiParser<T>(
						mPoiProvider);

				// One APIFrontPoiParser is reused for every entry. Each entry must be a JSONArray,
				// and a failing entry aborts the whole list.
				int contentArrayLength = contentArray.length();
				for (int i = 0; i < contentArrayLength; i++) {
					JSONArray lcComponents = contentArray.getJSONArray(i);
					// Parse les propriétés de chaque Poi
					T lcPoi = lcParser.handleResponseJSONObject(lcComponents);

					// Results keep the order of the content array; an entry the provider does not
					// build (null) is left out.
					if (lcPoi != null) {
						lcArray.add(lcPoi);
					}
				}
			}
		}

		return lcArray;
	}
}
