/*
 * Turns a JSON array of pod records into typed pod objects. For each element, the parser maps its
 * "databaseId" to a numeric type with typeForDatabaseId and asks the injected provider for an
 * instance of that type. It fills that instance's id, description, coordinates and optional
 * productId and param from the element. Elements with an empty databaseId, or for which the
 * provider returns null, are left out of the result.
 */
package com.garvetor.poi.vm.apirest.parser;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garvetor.poi.vm.business.APIPodAPIR;
import com.garvetor.poi.vm.parser.MTPJsonParser;

import java.util.ArrayList;
import java.util.List;

public class VMAPIRestRequestParser<T extends APIPodAPIR> extends MTPJsonParser<List<T>> {
    
    
    /**
     * Sequential type codes 0 to 6, not bit flags; 0 is what typeForDatabaseId returns for any
     * databaseId it does not recognise.
     */
    public final static int VMAPIRestPodParserTypeUndefined = 0;
    public final static int VMAPIRestPodParserTypeHotel = 1;
    public final static int VMAPIRestPodParserTypeRestaurant = 2;
    public final static int VMAPIRestPodParserTypeTourisme = 3;
    public final static int VMAPIRestPodParserTypeParking = 4;
    public final static int VMAPIRestPodParserTypeStation = 5;
    public final static int VMAPIRestPodParserTypeRadar = 6;
    
    /**
     * Chooses or creates the object filled for each element; returning null makes the parser skip
     * that element.
     */
    protected APIRestRequestParserPodProvider<T> mPodProvider; 
    
    public VMAPIRestRequestParser(APIRestRequestParserPodProvider<T> podProvider){
        mPodProvider = podProvider;
    }
    
    @Override
    protected List<T> handleResponseJSONObject(Object response) throws Exception {
        ArrayList<T> lcArray = new ArrayList<T>();
        
        // The response is serialized back to JSON text and parsed again, so any object Gson can
        // serialize can be walked as a tree; the top level must be a JSON array or getAsJsonArray
        // throws.
        String stringBody = new Gson().toJson(response);
        JsonElement jsonElement = new JsonParser().parse(stringBody);

        JsonArray contentArray = jsonElement.getAsJsonArray();

        int contentArrayLength = contentArray.size();
        
        for(int i = 0; i < contentArrayLength; i++){
            JsonObject lcComponent = contentArray.get(i).getAsJsonObject();
            
            // "databaseId" is required: a missing key makes get return null and the call throws,
            // while an empty string only skips this element.
            String lc_databaseId = lcComponent.get("databaseId").getAsString();
            
            if(lc_databaseId.length() > 0){
                
                int lc_type = typeForDatabaseId(lc_databaseId);
                // An unrecognised databaseId still reaches the provider, with type 0.
                T poiAnnotation = mPodProvider.apirestPodForParserOfType(this, lc_type);
                
                if(poiAnnotation != null){
                    poiAnnotation.setDatabaseId(lc_databaseId);
                    
                    // "id", "desc" and "coords" are read unconditionally, so a missing key throws;
                    // "productId" and "param" are set only when present.
                    poiAnnotation.setPoiId(lcComponent.get("id").getAsString());

                    if(lcComponent.has("productId")) {
                        poiAnnotation.setProductId(lcComponent.get("productId").getAsString());
                    }

                    if(lcComponent.has("param")) {
                        poiAnnotation.setParam(lcComponent.get("param").getAsString());
                    }

                    poiAnnotation.setDescriptionTxt(lcComponent.get("desc").getAsString());

                    poiAnnotation.setLongitude(lcComponent.getAsJsonObject("coords").get("longitude").getAsDouble());
                    poiAnnotation.setLatitude(lcComponent.getAsJsonObject("coords").get("latitude").getAsDouble());
                    
                    // Marks the object as holding data from this response before it is added to
                    // the result.
                    poiAnnotation.setHasAnnotationData(true);
                    
                    lcArray.add(poiAnnotation);
                    
                }
            }
            
            
            
        }
        return lcArray;
    }
    
    
    /**
     * Exact, case-sensitive match: "MOBPRK" gives 4, while "mobprk" or "OTHER" gives 0.
     */
    public static int typeForDatabaseId(String inDatabaseId){
        int outType = VMAPIRestPodParserTypeUndefined;
        if(inDatabaseId.equals("MOBHOTEL")){
            outType =  VMAPIRestPodParserTypeHotel;
        }
        else if(inDatabaseId.equals("MOBREST")){
            outType =  VMAPIRestPodParserTypeRestaurant;
        }
        else if(inDatabaseId.equals("MOBTOURGV")){
            outType =  VMAPIRestPodParserTypeTourisme;
        }
        else if(inDatabaseId.equals("MOBPRK")){
            outType =  VMAPIRestPodParserTypeParking;
        }
        else if(inDatabaseId.equals("MOBSTS")){
            outType =  VMAPIRestPodParserTypeStation;
        }
        else if(inDatabaseId.equals("MOBRAD")){
            outType =  VMAPIRestPodParserTypeRadar;
        }
        return outType;
    }
    
    /**
     * Callback the parser uses to obtain the object it fills for each element; the parser passes
     * itself and the type code.
     */
    public interface APIRestRequestParserPodProvider<M extends APIPodAPIR>{
        
        /**
         * Return (create and init if needed) the annotation pod to use for creation/update
         * @param inParser - self
         * @return <T extends APIPodAPIR>
         */
        M apirestPodForParserOfType(VMAPIRestRequestParser<M> inParser, int inAnnotationType);
        
    }
}
