/*
 * Builds one full point of interest from a compact positional JSON array, where each field is
 * identified by its index rather than by a key. The constants give the index of each field.
 * handleResponseJSONObject first reads the id and product id, then lets the caller-supplied
 * provider create the concrete APIFullPoi instance. Only after that does it copy the remaining
 * positions into it.
 */
package com.telsavel.android.libvmapiclient.front.parser;

import com.telsavel.android.libvmapiclient.APIJSONParser;
import com.telsavel.android.libvmapiclient.business.APIFullPoi;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Point of Interest parser
 * 
 *
 * @param <T>
 */
public class APIFrontPoiParser<T extends APIFullPoi> extends APIJSONParser<T> {

	// Light parsing keys for a POI
	private static final int VMAPILightPoiKeyId = 0;
	/**
	 * Positions in the reply array: the array must reach index 14 (Meta15), and changing any value
	 * here changes which array slot feeds which setter.
	 */
	private static final int VMAPILightPoiKeyProd = 1;
	private static final int VMAPILightPoiKeyLang = 2;
	private static final int VMAPILightPoiKeyName = 3;
	private static final int VMAPILightPoiKeyLon = 4;
	private static final int VMAPILightPoiKeyLat = 5;
	private static final int VMAPILightPoiKeyAddress = 6;
	private static final int VMAPILightPoiKeyCity = 7;
	private static final int VMAPILightPoiKeyPhone = 8;
	private static final int VMAPILightPoiKeyMeta1 = 9;
	private static final int VMAPILightPoiKeyMeta4 = 10;
	private static final int VMAPILightPoiKeyMeta6 = 11;
	private static final int VMAPILightPoiKeyMeta7 = 12;
	private static final int VMAPILightPoiKeyMeta14 = 13;
	private static final int VMAPILightPoiKeyMeta15 = 14;

	/**
	 * Set once by the constructor and called at most once per parsed array.
	 */
	protected APIFrontPoiParserProvider<T> mPoiProvider ;

	/**
	 * Protocol use to ask for the creation of a point of interest instance
	 * 
	 *
	 */
	public interface APIFrontPoiParserProvider<M extends APIFullPoi> {
		/**
		 * Gets the id and product id before any other field is read, so it can choose or reuse an
		 * instance based on them; returning null makes the parse return null.
		 */
		public M apiFullPoiForParser(APIFrontPoiParser<M> p, String pPoiId, String pProductId);
	}

	/**
	 * Parsing with a null provider fails as soon as an array long enough to parse arrives.
	 */
	public APIFrontPoiParser (APIFrontPoiParserProvider<T> pProvider) {
		super() ;
		mPoiProvider = pProvider ;
	}

	@Override
	protected T handleResponseJSONObject(Object inJsonObject) throws JSONException, Exception {
		// A JSON object or any other value is rejected up front; only an array is accepted.
		if (!(inJsonObject instanceof JSONArray)){
			throw new JSONException("Excepted JSONArray instead of " + inJsonObject.getClass().getName());
		} 

		T lcItemPoi=null;
		JSONArray lcPoiArray = (JSONArray) inJsonObject;

		// The array needs at least 15 elements (length greater than 14); for example a 14-element
		// array returns null without calling the provider.
		if (lcPoiArray.length() > APIFrontPoiParser.VMAPILightPoiKeyMeta15) {
			String lcProdId = lcPoiArray.getString(APIFrontPoiParser.VMAPILightPoiKeyProd);
			String lcId = lcPoiArray.getString(APIFrontPoiParser.VMAPILightPoiKeyId);
			lcItemPoi = mPoiProvider.apiFullPoiForParser(this, lcId, lcProdId);

			// A null from the provider is returned unchanged and no field is read.
			if (lcItemPoi != null) {
				lcItemPoi.setPoiId(lcPoiArray.getString(APIFrontPoiParser.VMAPILightPoiKeyId));
				lcItemPoi.setProductId(lcProdId);
				lcItemPoi.setLg(lcPoiArray.getString(APIFrontPoiParser.VMAPILightPoiKeyLang));
				lcItemPoi.setEncodedName(lcPoiArray.getString(APIFrontPoiParser.VMAPILightPoiKeyName));
				// Latitude comes from slot 5 and longitude from slot 4, so the array stores
				// longitude first.
				lcItemPoi.setLatitude(lcPoiArray.getDouble(APIFrontPoiParser.VMAPILightPoiKeyLat));
				lcItemPoi.setLongitude(lcPoiArray.getDouble(APIFrontPoiParser.VMAPILightPoiKeyLon));
				lcItemPoi.setFormattedAddressLine(lcPoiArray.getString(APIFrontPoiParser.VMAPILightPoiKeyAddress));
				lcItemPoi.setFormattedCityLine(lcPoiArray.getString(APIFrontPoiParser.VMAPILightPoiKeyCity));
				lcItemPoi.setPhoneNumber(lcPoiArray.getString(APIFrontPoiParser.VMAPILightPoiKeyPhone));
				// The meta slots are read with getInt, so a value that cannot be read as a number
				// throws JSONException after the earlier fields have already been set on the
				// instance.
				lcItemPoi.setMeta_1(lcPoiArray.getInt(APIFrontPoiParser.VMAPILightPoiKeyMeta1));

				lcItemPoi.setMeta_4(lcPoiArray.getInt(APIFrontPoiParser.VMAPILightPoiKeyMeta4));
				lcItemPoi.setMeta_6(lcPoiArray.getInt(APIFrontPoiParser.VMAPILightPoiKeyMeta6));
				lcItemPoi.setMeta_7(lcPoiArray.getInt(APIFrontPoiParser.VMAPILightPoiKeyMeta7));
				lcItemPoi.setMeta_14(lcPoiArray.getInt(APIFrontPoiParser.VMAPILightPoiKeyMeta14));
				lcItemPoi.setMeta_15(lcPoiArray.getInt(APIFrontPoiParser.VMAPILightPoiKeyMeta15));

				// Set last, only once every positional field has been copied without error.
				lcItemPoi.setHasTelsaVelData(true);
			} 
		} 

		return lcItemPoi;
	}
}
