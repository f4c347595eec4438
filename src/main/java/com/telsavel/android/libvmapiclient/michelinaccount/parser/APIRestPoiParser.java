/*
 * Builds one APIPoi from the first entry of the root "Oj" array, ignoring any further entries. The
 * entry gives id and type, then each of its datasheets is applied in order, so when several
 * datasheets carry the same field the last one wins. Prices merge card and alternate values across
 * datasheets, and which datasheet supplies the reservation id depends on the running app's package
 * name read from SessionHelper. A null input, a missing "Oj" or an empty array yields null;
 * malformed numbers or wrong JSON types throw out of the method.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIPoi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIRestPoiParser extends APIRestResponseParser<APIPoi> {

	private static final String TAG = APIRestPoiParser.class.getName();
	private static final String PROVIDER_RESGR = "RESGR";
	private static final String PROVIDER_UGC = "UGC";
	private static final String ONLINEPACKAGE_NAME = "com.telsavel.android.gm21";
	private final static String OJ_KEY = "Oj";
	private final static String FIELD_POIID = "poi_id";
	private final static String FIELD_TYPE = "type";
	private final static String FIELD_DATASHEETS = "datasheets";
	private final static String FIELD_NAME = "name";
	private final static String FIELD_ADDRESS = "address";
	private final static String FIELD_CITY = "city";
	private final static String FIELD_COUNTRY = "sK";
	private final static String FIELD_POSTCODE = "postcode";
	private final static String FIELD_NB_REVIEWS = "nb_reviews";
	private final static String FIELD_AVG_RATING = "avg_rating";
	private final static String FIELD_STARS = "michelin_stars";
	private final static String FIELD_TOURISM_STARS = "stars";
	private final static String FIELD_BIBGOURMAND = "bib_gourmand";
	private final static String FIELD_COOKING_LIB = "cooking_lib";
	private final static String FIELD_PRICE_MIN_CARTE = "price_min_carte";
	private final static String FIELD_PRICE_MIN_GM21 = "price_min_gm21";
	private final static String FIELD_PRICE_MAX_CARTE = "price_max_carte";
	private final static String FIELD_PRICE_MAX_GM21 = "price_max_gm21";

	
	private final static String FIELD_DTS_ID = "dts_id";
	private final static String FIELD_PROVIDER = "provider";

	@Override
	protected APIPoi handleResponseJSONObject(Object inJsonObject) throws Exception {

		APIPoi currentPoi = null;
		if (inJsonObject == null) {
			return null;
		}

		if (!(inJsonObject instanceof JSONObject)) {
			throw new JSONException("Expected JSONObject instead of " + inJsonObject.getClass().getSimpleName() + inJsonObject.toString());
		}
		// Retrieve the root object (dictionary)
		JSONObject dictRoot = (JSONObject) inJsonObject;

		if (dictRoot.has(OJ_KEY)) {
			// Retrieve the list of pois (array)
			JSONArray pois = dictRoot.getJSONArray(OJ_KEY);
			int numberOfPois = pois.length();

			// Only index 0 is parsed; an empty array leaves currentPoi null.
			if (numberOfPois > 0) {
				currentPoi = new APIPoi();
				JSONObject obj = pois.getJSONObject(0);

				currentPoi.setPoi_id(obj.getString(FIELD_POIID));
				currentPoi.setType(obj.getString(FIELD_TYPE));
				JSONArray datasheets = obj.getJSONArray(FIELD_DATASHEETS);

				for (int i = 0; i < datasheets.length(); i++) {

					JSONObject datasheet = datasheets.getJSONObject(i);
					// Each field is set only when present and not JSON null, so a datasheet
					// lacking a field keeps the value from an earlier one.
					if(!datasheet.isNull(FIELD_NAME)){
						currentPoi.setName(datasheet.getString(FIELD_NAME));
					}

					if(!datasheet.isNull(FIELD_ADDRESS)){
						currentPoi.setAddress(datasheet.getString(FIELD_ADDRESS));
					}

					if(!datasheet.isNull(FIELD_CITY)){
						currentPoi.setCity(datasheet.getString(FIELD_CITY));
					}

					if(!datasheet.isNull(FIELD_COUNTRY)){
						currentPoi.setCountry(datasheet.getString(FIELD_COUNTRY));
					}

					if(!datasheet.isNull(FIELD_POSTCODE)){
						currentPoi.setPostcode(datasheet.getString(FIELD_POSTCODE));
					}

					if(!datasheet.isNull(FIELD_NB_REVIEWS)){
						currentPoi.setNb_reviews(datasheet.getInt(FIELD_NB_REVIEWS));
					} 

					if(!datasheet.isNull(FIELD_AVG_RATING)){
						currentPoi.setAvg_rating((float) datasheet.getDouble(FIELD_AVG_RATING));
					} 

					// Both michelin_stars and stars go to setStars after Integer.parseInt on their
					// string form; when one datasheet has both, the tourism value, checked second,
					// is kept. A non-numeric string throws NumberFormatException.
					if(!datasheet.isNull(FIELD_STARS)){
						currentPoi.setStars(Integer.parseInt(datasheet.getString(FIELD_STARS)));
					} 
					if(!datasheet.isNull(FIELD_TOURISM_STARS)){
						currentPoi.setStars(Integer.parseInt(datasheet.getString(FIELD_TOURISM_STARS)));
					} 

					if(!datasheet.isNull(FIELD_BIBGOURMAND)){
						currentPoi.setBib(Integer.parseInt(datasheet.getString(FIELD_BIBGOURMAND)));
					} 

					if(!datasheet.isNull(FIELD_COOKING_LIB)){
						currentPoi.setCooking_lib(datasheet.getString(FIELD_COOKING_LIB));
					} 

					// In the gm21 application, take dts_id (without its 4 first characters) if provider is "UGC"
					// Otherwise take dts_id only if provider is "RESGR"

					if(SessionHelper.getInstance().getAppPackageName()!=null && SessionHelper.getInstance().getAppPackageName().equals(ONLINEPACKAGE_NAME)){
						// For the package named by ONLINEPACKAGE_NAME only UGC datasheets count,
						// and the first four characters of dts_id are cut, e.g. "ABCD1234" becomes
						// "1234"; an id shorter than four characters makes substring throw.
						if(!datasheet.isNull(FIELD_DTS_ID) && !datasheet.isNull(FIELD_PROVIDER) && datasheet.getString(FIELD_PROVIDER).equals(PROVIDER_UGC)){
							currentPoi.setResgr_id(datasheet.getString(FIELD_DTS_ID).substring(4));
						}
					} else {
						// In any other app, or when the package name is null, only RESGR
						// datasheets set the id, unchanged.
						if(!datasheet.isNull(FIELD_DTS_ID) && !datasheet.isNull(FIELD_PROVIDER) && datasheet.getString(FIELD_PROVIDER).equals(PROVIDER_RESGR)){
							currentPoi.setResgr_id(datasheet.getString(FIELD_DTS_ID));
						}
					}

					// Prices are tested with has rather than isNull and parsed from their string
					// form.
					if(datasheet.has(FIELD_PRICE_MIN_CARTE)){
						currentPoi.setMin_price((float)Double.parseDouble(datasheet.getString(FIELD_PRICE_MIN_CARTE)));
					}

					if(datasheet.has(FIELD_PRICE_MIN_GM21)){
						
						// The alternate minimum replaces the current one when none is set yet (0)
						// or it is lower: card 30 then alternate 25 gives 25, card 30 then
						// alternate 35 keeps 30. The current value may come from an earlier
						// datasheet.
						if(currentPoi.getMin_price()==0.0f || currentPoi.getMin_price() > (float)datasheet.getDouble(FIELD_PRICE_MIN_GM21)){
							currentPoi.setMin_price((float)Double.parseDouble(datasheet.getString(FIELD_PRICE_MIN_GM21)));
						}
					} 

					if(datasheet.has(FIELD_PRICE_MAX_CARTE)){
						currentPoi.setMax_price((float)Double.parseDouble(datasheet.getString(FIELD_PRICE_MAX_CARTE)));
					}

					if(datasheet.has(FIELD_PRICE_MAX_GM21)){
						// Mirror of the minimum rule: the alternate maximum wins when none is set
						// or it is higher, e.g. card 80 and alternate 90 gives 90.
						if(currentPoi.getMax_price()==0.0f || currentPoi.getMax_price() < (float)datasheet.getDouble(FIELD_PRICE_MAX_GM21)){
							currentPoi.setMax_price((float)Double.parseDouble(datasheet.getString(FIELD_PRICE_MAX_GM21)));
						}
					} 
				}
			}
		}

		return currentPoi;
	}
}
