/*
 * Turns a media-list response into one object of the caller-supplied type per resource, each
 * holding that resource's name, id, category and media entries. The root's "qu" array holds
 * categories, each category lists "ressources" and each resource lists "medias", so three nested
 * loops walk category, resource and media in that order. For every media the best full-size and
 * thumbnail URLs are picked, each falling back to the other, and are added with moderation date
 * and state. A null input, or a missing or null "qu", gives null rather than an empty list.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIMediaRessource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIRestMediasListParser<T extends APIMediaRessource> extends APIRestResponseParser<List<T>> {

	private static final String MEDIAS = "medias";
	private static final String RES_ID = "res_id";
	private static final String NAME = "name";
	private static final String RES_TYPE = "res_type";
	private static final String MEDIA_URL = "url";
	private static final String MEDIA_DATE = "moderation_date";
	private static final String MEDIA_STATE = "moderation_state";
	private static final String MEDIA_URL_XL = "url_xl";
	private static final String MEDIA_URL_L = "url_l";
	private static final String MEDIA_URL_M = "url_m";
	private static final String MEDIA_URL_S = "url_s";

	/**
	 * Must have a public no-argument constructor, since newInstance builds every resource object
	 * from it; otherwise the reflective call throws out of the parse.
	 */
	Class<T> mediaInstanceClass;
	/**
	 * Holds the category being walked; being a field, it keeps the last category read after the
	 * parse ends and between calls on the same parser.
	 */
	private String res_Cat = "";

	public APIRestMediasListParser(Class<T> mediaInstanceClass) {
		super();
		this.mediaInstanceClass = mediaInstanceClass;
	}

	@Override
	protected List<T> handleResponseJSONObject(Object inJsonObject) throws Exception {

		List<T> mediasList = null;
		if (inJsonObject == null) {
			return null;
		}

		if (!(inJsonObject instanceof JSONObject)) {
			throw new JSONException("Expected JSONObject instead of " + inJsonObject.getClass().getSimpleName() + inJsonObject.toString());
		}

		JSONObject dicRoot = (JSONObject) inJsonObject;

		JSONArray jsonQu;
		if(!dicRoot.isNull("qu")){
			jsonQu = dicRoot.getJSONArray("qu"); 
			mediasList = new ArrayList<T>();

			// For each images type (restaurant, ...)
			int numberOfItems = jsonQu.length();
			for (int i = 0; i < numberOfItems; i++) {
				JSONObject res_cat = jsonQu.getJSONObject(i);
				// Get the type of media
				res_Cat = res_cat.getString("res_cat");
				// Get the list of resources of this category
				JSONArray ressources = res_cat.getJSONArray("ressources");
				for (int j = 0; j < ressources.length(); j++) {

					JSONObject ressource_objet = ressources.getJSONObject(j);
					// Create the object
					T myObject = mediaInstanceClass.newInstance();
					// Set resource information
					myObject.setName(ressource_objet.getString(NAME));
					myObject.setRes_id(ressource_objet.getString(RES_ID));
					// Every resource in a category gets that category's res_cat string as its
					// type, not a value read from the resource itself.
					myObject.setRes_type(res_Cat);

					// For each media
					JSONArray medias = ressource_objet.getJSONArray(MEDIAS);
					for (int k = 0; k < medias.length(); k++) {
						JSONObject ressource_media = medias.getJSONObject(k);

						// Size preference: full-size takes url_xl, then url_l, then url; thumbnail
						// takes url_m, then url_s.
						String urlMedia = null;
						String urlMiniature = null;

						// get the media
						if(ressource_media.has(MEDIA_URL_XL)){
							urlMedia = ressource_media.getString(MEDIA_URL_XL);
						} else if(ressource_media.has(MEDIA_URL_L)){
							urlMedia = ressource_media.getString(MEDIA_URL_L);
						} else if(ressource_media.has(MEDIA_URL)){
							urlMedia = ressource_media.getString(MEDIA_URL);
						}

						// get the miniature
						if(ressource_media.has(MEDIA_URL_M)){
							urlMiniature = ressource_media.getString(MEDIA_URL_M);
						} else if(ressource_media.has(MEDIA_URL_S)){
							urlMiniature = ressource_media.getString(MEDIA_URL_S);
						}

						// Each URL falls back to the other, e.g. a media with only url_s = "a"
						// ends with both media and thumbnail "a", and one with only url_xl = "x"
						// gets "x" for both.
						if(urlMiniature==null){
							urlMiniature = urlMedia;
						} 
						if(urlMedia==null){
							urlMedia = urlMiniature;
						}

						// A media with none of the five URL keys is dropped, but its array index k
						// is still consumed, so indexes passed to addMedia can have gaps.
						if(urlMedia!=null){
							// isNull is true both for an absent key and for JSON null; either case
							// is passed on as an empty string, so the four branches cover every
							// date/state combination.
							if(!ressource_media.isNull(MEDIA_DATE) && !ressource_media.isNull(MEDIA_STATE)){
								myObject.addMedia(k, 
										urlMedia, 
										urlMiniature, 
										ressource_media.getString(MEDIA_DATE), 
										ressource_media.getString(MEDIA_STATE));

							} else if(ressource_media.isNull(MEDIA_DATE) && !ressource_media.isNull(MEDIA_STATE)){
								myObject.addMedia(k, 
										urlMedia, 
										urlMiniature, 
										"", 
										ressource_media.getString(MEDIA_STATE));

							} else if(!ressource_media.isNull(MEDIA_DATE) && ressource_media.isNull(MEDIA_STATE)){

								myObject.addMedia(k, 
										urlMedia, 
										urlMiniature, 
										ressource_media.getString(MEDIA_DATE), 
										"");

							} else if(ressource_media.isNull(MEDIA_DATE) && ressource_media.isNull(MEDIA_STATE)){
								myObject.addMedia(k, 
										urlMedia, 
										urlMiniature, 
										"", 
										"");
							}
						} // end urlMedia present
					}

					// The resource is added even when none of its medias had a URL.
					mediasList.add(myObject);
				}
			}
		} 

		return mediasList;
	}
}
