package com.telsavel.android.libvmapiclient.front.parser;

import com.telsavel.android.libvmapiclient.APIJSONParser;
import com.telsavel.android.libvmapiclient.business.APIAddress;
import com.telsavel.android.libvmapiclient.business.HighlightRange;
import com.telsavel.android.libvmapiclient.exceptions.APIFrontException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parser JSON pour la liste de complétion d'adresses
 * 
 */
public class APIFrontAddressCompletionListParser extends
		APIJSONParser<List<APIAddress>> {

	private static final String CONTENT = "content";
	private static final String ERROR = "error";

	@Override
	protected List<APIAddress> handleResponseJSONObject(Object inJsonObject)
			throws Exception {
		// Construction de la liste d'adresses
		ArrayList<APIAddress> lcArray = new ArrayList<APIAddress>();

		// A null or non-object response is not treated as an error here; it yields an empty list.
		if (inJsonObject != null && inJsonObject instanceof JSONObject) {

			// No content key means an error response. If the error key is also missing, get()
			// throws JSONException rather than APIFrontException.
			if (!((JSONObject) inJsonObject).has(CONTENT)) {
				// Gestion des erreurs
				JSONObject jsonError = (JSONObject) ((JSONObject) inJsonObject)
						.get(ERROR);

				int code = jsonError.getInt("code");
				String message = jsonError.getString("message");
				throw new APIFrontException(code, message);

			} else {
				// Recuperation de la liste des suggestions contenu dans le
				// content
				JSONArray contentArray = (JSONArray) ((JSONObject) inJsonObject)
						.get(CONTENT);
				int contentArrayLength = contentArray.length();

				// Parcourt la liste des adresses
				for (int i = 0; i < contentArrayLength; i++) {
					// Each item needs a cs string. The hl key may be absent or JSON null, and then
					// the address gets an empty highlight list rather than null.
					JSONObject item = contentArray.getJSONObject(i);
					// Recuperation de l'adresse complete en chaine
					String addressStr = item.getString("cs");

					// Creation de l'adresse
					APIAddress lcAddress = new APIAddress(addressStr);

					// Traitement des position de highlights
					List<HighlightRange> highlightRangeArray = new ArrayList<HighlightRange>();

					// Permet de traiter le cas ou elle est null
					if (!item.isNull("hl")) {
						// Recuperation de la liste de highlights
						JSONArray hlArray = item.getJSONArray("hl");

						// Parcours de la liste de highlights
						for (int j = 0; j < hlArray.length(); j++) {
							// Each highlight is a two-element array. Only indices 0 and 1 are
							// read, and fewer than two elements throws JSONException.
							JSONArray rangeArray = (JSONArray) hlArray.get(j);
							// Recuperation du range sous forme de tableau
							int[] ranges = new int[2];

							for (int k = 0; k < ranges.length; k++) {
								// Stockage de la position
								ranges[k] = rangeArray.getInt(k);
							}

							// Ajout du range
							highlightRangeArray.add(new HighlightRange(ranges));
						}
					}

					// Ajout de la liste de highlights à l'adresse
					lcAddress.setHighlights(highlightRangeArray);

					// Ajout de l'adresse à la liste
					lcArray.add(lcAddress);
				}
			}
		}

		return lcArray;
	}
}
