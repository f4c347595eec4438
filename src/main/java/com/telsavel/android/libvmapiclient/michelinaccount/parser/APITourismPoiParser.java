/*
 * Builds a single tourism point of interest from the poi object of a response. The id and name
 * come from the poi itself, the address fields from its location object, and the review count,
 * average rating, stars and cooking value from its datasheet. Every returned poi has its type set
 * to TOURISM. A missing or empty poi, or an empty datasheet, gives null; a missing location or
 * datasheet object makes getJSONObject throw.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIPoi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser specific for points of interest in tourism
 * 
 */
public class APITourismPoiParser extends APIRestResponseParser<APIPoi> {

    private static final String TAG = APITourismPoiParser.class.getName();

    /** data values */
    private static final String OJ_KEY = "poi";
    /**
     * Fields are checked with isNull, which is true both for an absent key and for an explicit
     * JSON null, so either case leaves the value unset.
     */
    private static final String FIELD_POIID = "id";
    private static final String FIELD_NAME = "name";
    private static final String FIELD_LOCATION = "location";
    private static final String FIELD_ADDRESS = "formattedAddressLine";
    private static final String FIELD_CITY = "city";
    private static final String FIELD_COUNTRY = "countryLabel";
    private static final String FIELD_POSTCODE = "postalCode";
    private static final String FIELD_DATASHEETS = "datasheet";
    private static final String FIELD_RATING = "Rx";
    private static final String FIELD_NB_REVIEWS = "nb_reviews";
    private static final String FIELD_AVG_RATING = "avg_rating";
    private static final String FIELD_METANUM_LIST = "metanumList";
    private static final String FIELD_DC = "Dc";
    private static final String FIELD_VALUE = "value";
    /**
     * Returns null for a null input, a missing or empty poi object, or an empty datasheet. A root
     * that is not an object throws JSONException.
     */
    @Override
    protected APIPoi handleResponseJSONObject(final Object inJsonObject) throws Exception {

        if (inJsonObject != null) {
            if (inJsonObject instanceof JSONObject) {
                JSONObject dictRoot = (JSONObject) inJsonObject;
                if (dictRoot.has(OJ_KEY)) {
                    JSONObject poi_json = dictRoot.getJSONObject(OJ_KEY);
                    final int nbParamPoi = poi_json.length();
                    if (nbParamPoi > 0) {
                        APIPoi poi = new APIPoi();
                        if (!poi_json.isNull(FIELD_POIID)) {
                            poi.setPoi_id(poi_json.getString(FIELD_POIID));
                        }
                        if (!poi_json.isNull(FIELD_NAME)) {
                            poi.setName(poi_json.getString(FIELD_NAME));
                        }

                        // location is required: getJSONObject throws JSONException if it is absent
                        // or not an object, even though each of its fields is optional.
                        JSONObject location_json = poi_json.getJSONObject(FIELD_LOCATION);
                        if (location_json.length() > 0) {
                            if (!location_json.isNull(FIELD_ADDRESS)) {
                                poi.setAddress(location_json.getString(FIELD_ADDRESS));
                            }
                            if (!location_json.isNull(FIELD_CITY)) {
                                poi.setCity(location_json.getString(FIELD_CITY));
                            }
                            if (!location_json.isNull(FIELD_COUNTRY)) {
                                poi.setCountry(location_json.getString(FIELD_COUNTRY));
                            }
                            if (!location_json.isNull(FIELD_POSTCODE)) {
                                poi.setPostcode(location_json.getString(FIELD_POSTCODE));
                            }
                        }

                        // datasheet is required too, and an empty one throws away the partly
                        // filled poi and returns null.
                        JSONObject datasheet = poi_json.getJSONObject(FIELD_DATASHEETS);
                        if (datasheet.length() > 0) {

                            // A non-empty datasheet must contain both Rx and metanumList, or
                            // getJSONObject and getJSONArray throw.
                            JSONObject rating_json = datasheet.getJSONObject(FIELD_RATING);
                            if (rating_json.length() > 0) {
                                if (!rating_json.isNull(FIELD_NB_REVIEWS))
                                    poi.setNb_reviews(rating_json.getInt(FIELD_NB_REVIEWS));
                                // The average rating is read as a double and narrowed to float.
                                if (!rating_json.isNull(FIELD_AVG_RATING))
                                    poi.setAvg_rating((float) rating_json.getDouble(FIELD_AVG_RATING));
                            }

                            JSONArray meta_json = datasheet.getJSONArray(FIELD_METANUM_LIST);
                            // Entries are scanned in order, and a later match overwrites an
                            // earlier one: with two entries whose Dc is 1, the last one's value
                            // sets the stars.
                            for (int i = 0; i < meta_json.length(); i++) {
                                JSONObject meta = meta_json.getJSONObject(i);
                                //Stars
                                if (!meta.isNull(FIELD_DC) && meta.getInt(FIELD_DC) == 1) {
                                    poi.setStars(meta.getInt(FIELD_VALUE));
                                }
                                
                                //libelle cuisine + code
                                if(!meta.isNull(FIELD_DC) && meta.getInt(FIELD_DC) == 6){
                                    // The cooking value is the integer value converted to its
                                    // decimal string, so 42 becomes "42".
                                    poi.setCooking_lib("" + meta.getInt(FIELD_VALUE));
                                }
                            }
                        } else {
                            return null;
                        }

                        poi.setType("TOURISM");

                        return poi;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }

            } else {
                throw new JSONException("Expected JSONObject instead of " + inJsonObject.getClass().getSimpleName()
                        + inJsonObject.toString());
            }
        }
        return null;
    }

}
