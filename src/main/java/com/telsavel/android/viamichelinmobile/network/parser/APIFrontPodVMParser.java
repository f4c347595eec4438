/*
 * Turns a front-server POI response into a list of pods built by a caller-supplied provider, or
 * throws when the response carries an "error" object. Each "content" entry's databaseId, and
 * sometimes its id, is mapped to an integer type code by typeForDatabaseId. The provider uses that
 * code to create the pod, which is then filled from the entry's fields. The ad-in-map database id
 * is held in a static field that every constructor call overwrites, so all instances match against
 * the most recently supplied value.
 */
package com.telsavel.android.viamichelinmobile.network.parser;

import com.telsavel.android.libvmapiclient.business.APIPod;
import com.telsavel.android.libvmapiclient.exceptions.APIFrontException;
import com.telsavel.android.libvmapiclient.front.parser.APIFrontPodParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIFrontPodVMParser<T extends APIPod> extends APIFrontPodParser<T>
{
    /**
     * Every category has a single code (odd) followed by its group code (even); 0 means no known
     * category.
     */
    public static final int VMFrontServerPodParserTypeUndefined = 0;

    public static final int VMFrontServerPodParserTypeRestaurant = 1;
    public static final int VMFrontServerPodParserTypeRestaurantGroup = 2;

    public static final int VMFrontServerPodParserTypeHotel = 3;
    public static final int VMFrontServerPodParserTypeHotelGroup = 4;

    public static final int VMFrontServerPodParserTypeTourisme = 5;
    public static final int VMFrontServerPodParserTypeTourismeGroup = 6;

    public static final int VMFrontServerPodParserTypeParking = 7;
    public static final int VMFrontServerPodParserTypeParkingGroup = 8;

    public static final int VMFrontServerPodParserTypeRadar = 9;
    public static final int VMFrontServerPodParserTypeRadarGroup = 10;

    public static final int VMFrontServerPodParserTypeStation = 11;
    public static final int VMFrontServerPodParserTypeStationGroup = 12;

    public static final int VMFrontServerPodParserTypeTrafficEvt = 13;
    public static final int VMFrontServerPodParserTypeTrafficEvtGroup = 14;
    
    public static final int VMFrontServerPodParserTypeAdinmap = 15;
    public static final int VMFrontServerPodParserTypeAdinmapGroup = 16;

    /**
     * Static and shared: it is null until the first constructor runs, and String.equals(null) is
     * false, so until then no database id maps to the ad-in-map types.
     */
    private static String adinmapPodDatabaseid;
    
    protected static final String ERROR = "error";

    protected static final String CONTENT = "content";
    
    public final static String TAG = APIFrontPodParser.class.getSimpleName();
    
    public APIFrontPodVMParser(APIFrontPodParserPodProvider<T> podProvider, String adinmapPodDatabaseid)
    {
        super(podProvider);
        APIFrontPodVMParser.adinmapPodDatabaseid = adinmapPodDatabaseid;
    }
    
    @Override
    protected List<T> handleResponseJSONObject(Object inJsonObject) throws Exception
    {
        // A null argument also fails here, because getClass() is called on it. After this check
        // the null and instanceof tests below always hold, so only the presence of "error" picks
        // the branch.
        if (!(inJsonObject instanceof JSONObject))
        	throw new JSONException("Excepted JSONObject instead of "+inJsonObject.getClass().getName());

        ArrayList<T> lcArray = new ArrayList<T>();
        
        if (inJsonObject != null && inJsonObject instanceof JSONObject && !((JSONObject) inJsonObject).has(ERROR)) {
            
            JSONObject jsonObject = (JSONObject) inJsonObject;
            
            // A response without "content" and without "error" yields an empty list.
            if (jsonObject.has(CONTENT)) {
                
                // The cast requires "content" to be a JSON array; any other value throws
                // ClassCastException.
                JSONArray contentArray = (JSONArray) jsonObject.get(CONTENT);
    
                int contentArrayLength = contentArray.length();
    
                for (int i = 0; i < contentArrayLength; i++) {
                    JSONObject lcComponent = contentArray.getJSONObject(i);
    
                    // getString throws JSONException when "databaseId" or "id" is absent, which
                    // aborts the whole parse rather than skipping the entry.
                    String lc_databaseId = lcComponent.getString("databaseId");
                    String lc_id = lcComponent.getString("id");
                    
                    // entries without a database id are skipped
                    if ( lc_databaseId.length()<=0 ) {
                    	continue ;
                    }
                    
                    int lc_type = APIFrontPodVMParser.typeForDatabaseId(lc_databaseId, lc_id);
                    // The provider decides what to build for the type, including 0 for an unknown
                    // database id; a null result drops the entry silently.
                    T poiAnnotation = mPodProvider.podForParserOfType(this, lc_type);
    
                    if (poiAnnotation != null) {
                        poiAnnotation.setDatabaseId(lc_databaseId);
                        poiAnnotation.setPoiId(lcComponent.getString("id"));
                        
                        // productId and pictoId are optional; when present, pictoId must be
                        // readable as an int or getInt throws.
                        if (lcComponent.has("productId")) {
                        	poiAnnotation.setProductId(lcComponent.getString("productId"));
                        }
                        
                        if (lcComponent.has("pictoId")) {
                            poiAnnotation.setPictoId(lcComponent.getInt("pictoId"));
                        }
                        
                        // "desc" and the "coords" object with "lon" and "lat" are mandatory; any
                        // missing key throws and discards the entries already collected.
                        poiAnnotation.setDescriptionTxt(lcComponent.getString("desc"));

                        poiAnnotation.setLongitude(lcComponent.getJSONObject("coords").getDouble("lon"));
                        poiAnnotation.setLatitude(lcComponent.getJSONObject("coords").getDouble("lat"));
    
                        poiAnnotation.setHasAnnotationData(true);
    
                        lcArray.add(poiAnnotation);
                    }
    
                }
            }
            
        } else if (inJsonObject != null && inJsonObject instanceof JSONObject) {
            
            JSONObject jsonObject = (JSONObject) inJsonObject;
            
            // The "error" value must be an object holding "code" and "message"; these become the
            // thrown exception's status code and text.
            JSONObject errorInformations = (JSONObject) jsonObject.get(ERROR);
            
            int statusCode = errorInformations.getInt("code");
            String exceptionMessage = errorInformations.getString("message");
            
            throw new APIFrontException(statusCode, exceptionMessage);
        }
        return lcArray;
    }

	/**
	 * Maps a database id to a type code by exact string comparison, returning 0 when nothing
	 * matches. For three ids the result also depends on the entry id: "SERPRK" with id "" gives 8
	 * (parking group), while with id "42" it gives 7 (parking). inDatabaseId must not be null,
	 * since equals is called on it.
	 */
	public static int typeForDatabaseId(String inDatabaseId, String id) {
		int outType = VMFrontServerPodParserTypeUndefined;
		if (inDatabaseId.equals("TOUGV")) {
			outType = VMFrontServerPodParserTypeTourisme;
		} else if (inDatabaseId.equals("MOBTOURGV")) {
			outType = VMFrontServerPodParserTypeTourismeGroup;
		} else if (inDatabaseId.equals("RESGR")) {
			outType = VMFrontServerPodParserTypeRestaurant;
		} else if (inDatabaseId.equals("MOBREST")) {
			outType = VMFrontServerPodParserTypeRestaurantGroup;
		} else if (inDatabaseId.equals("SERRAD")) {
			outType = VMFrontServerPodParserTypeRadar;
		} else if (inDatabaseId.equals("MOBRAD")) {
			outType = VMFrontServerPodParserTypeRadarGroup;
		} else if (inDatabaseId.equals("SERPRK")) {
			outType = getPODOutType(id, VMFrontServerPodParserTypeParkingGroup, VMFrontServerPodParserTypeParking);
		} else if (inDatabaseId.equals("SERSTS")) {
			outType = getPODOutType(id, VMFrontServerPodParserTypeStationGroup, VMFrontServerPodParserTypeStation);
		} else if (inDatabaseId.equals("MOBSTS")) {
			outType = VMFrontServerPodParserTypeStationGroup;
		} else if (inDatabaseId.equals("MOBHOTEL")) {
			outType = VMFrontServerPodParserTypeHotelGroup;
		} else if (inDatabaseId.equals("HOTGR")) {
			outType = VMFrontServerPodParserTypeHotel;
		} else if (inDatabaseId.equals("MSGEVT")) {
			outType = APIFrontPodVMParser.VMFrontServerPodParserTypeTrafficEvt;
		} else if (inDatabaseId.equals(adinmapPodDatabaseid)) {
			outType = getPODOutType(id, VMFrontServerPodParserTypeAdinmapGroup, VMFrontServerPodParserTypeAdinmap);
		}
		return outType;
	}
	
	/**
	 * An empty or null id selects the group code and anything else selects the single code;
	 * "".equals(id) is false for null, so the null test after it is still reached.
	 */
	private static int getPODOutType(String id, int outTypeGroupCode, int outTypeSingleCode) {
		int outType;
		if ("".equals(id) || id == null) {
			outType = outTypeGroupCode;
		} else {
			outType = outTypeSingleCode;
		}
		return outType;
	}
}
